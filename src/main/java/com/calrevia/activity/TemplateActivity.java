/*
 * Shows a collapsible tree of report and setup templates for one modality and returns the chosen
 * template's text to the caller. Loading is a chain: loadTemplates fetches report templates into
 * allNodes and rootNodes, and only after that parse succeeds does it fetch setup templates. The
 * setup node ids and parent ids are shifted by the report count so both sets share one id space.
 * rootNodes is the list the adapter displays; it grows and shrinks as folders expand, while
 * allNodes keeps every node. Tapping a leaf fetches its detail into templateItems and shows it in
 * a dialog, whose cover and additional buttons send the sections back with result code 203.
 */
package com.calrevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calrevia.R;
import com.calrevia.adapter.TemplateAdapter;
import com.calrevia.adapter.TreeRVAdapter;
import com.calrevia.adapter.TreeRVAdapter.OnRvItemClickListener;
import com.calrevia.bean.TemplateBen;
import com.calrevia.bean.TreeBen;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.widget.DialogBuilder;
import com.calrevia.libbase.widget.RvDividerLine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends BaseActivity implements OnRvItemClickListener {
    private RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TreeRVAdapter treeAdapter;

    /**
     * Visible rows. It is the same list handed to TreeRVAdapter, so changing it and calling
     * notifyDataSetChanged updates the screen. After loading it holds only the top-level nodes
     * (parent id -1).
     */
    ArrayList<TreeBen> rootNodes = new ArrayList<>();
    /**
     * Every loaded node of both kinds; expanding a folder searches it for children by parent id.
     */
    ArrayList<TreeBen> allNodes = new ArrayList<>();
    /**
     * Sections of the most recently opened template. The dialog's TemplateAdapter shows this list,
     * and the cover and additional buttons read it.
     */
    List<TemplateBen> templateItems = new ArrayList<>();

    /**
     * Defaults to "MR", but initData overwrites it with the "modality" extra whenever an intent
     * exists.
     */
    String modality = "MR";
    UserInfo currentUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected void initView() {
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.choosetemplate);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.ic_cross);
        }
        recyclerView = (RecyclerView)findViewById(R.id.rv_list);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_refresh);
    }

    /**
     * Handles the report-template list. On success it rebuilds both node lists from scratch, shows
     * them and then starts the setup-template request; the refresh spinner is stopped later by
     * refreshCallback, or here when the answer is empty or cannot be read.
     */
    private ApiCallback loadCallback = new ApiCallback() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String result) {
            if (result == null || result.equals("")) {
                showToast(R.string.tz_err_load_failed);
                refreshLayout.setRefreshing(false);
            } else {
                // Both lists are cleared before parsing, so a pull-to-refresh never duplicates
                // nodes.
                allNodes.clear();
                rootNodes.clear();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TreeBen node = new TreeBen();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        node.setParentId(jsonObject.getInt("parentid"));
                        node.setCatalogid(jsonObject.getString("catalogid"));
                        // The node id comes from the "flag" field; children point to it through
                        // "parentid".
                        node.setNodeId(jsonObject.getInt("flag"));
                        node.setTitle(jsonObject.getString("name"));
                        // The "report" type later selects the report section titles and is
                        // returned as the "type" extra.
                        node.setType("report");

                        if ("folder".equals(jsonObject.getString("type"))) {
                            node.setFolder(true);
                        } else {
                            node.setFolder(false);
                        }

                        // Top-level report folders named public or private are renamed with a
                        // report prefix, so they can be told apart from the setup roots with the
                        // same names.
                        if (node.getParentId() == -1) {
                            if ("公有模板".equals(node.getTitle())) {
                                node.setTitle("报告公有模板");
                            }
                            if ("私有模板".equals(node.getTitle())) {
                                node.setTitle("报告私有模板");
                            }
                            rootNodes.add(node);
                        }
                        allNodes.add(node);
                    }
                    treeAdapter.notifyDataSetChanged();
                    //加载摆位模板
                    ApiClient.API.listTemplateGroups(modality,currentUser,refreshCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.tz_err_load_failed);
                    refreshLayout.setRefreshing(false);
                    treeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(String m) {
            showToast(R.string.tz_err_network);
            refreshLayout.setRefreshing(false);
            rootNodes.clear();
            allNodes.clear();
            treeAdapter.notifyDataSetChanged();
        }
    };
    final void loadTemplates() {
        ApiClient.API.listTemplates(modality,currentUser, loadCallback);
    }
    //摆位模板加载回调
    ApiCallback refreshCallback = new ApiCallback() {
        @Override
        public void onFinish() {

            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(String result) {
            if (result == null || result.equals("")) {
                treeAdapter.notifyDataSetChanged();
            } else {
                try {
                    // currentSize is the number of report nodes, added to every setup id and
                    // non-root parent id. For example, with 40 report nodes, a setup node with
                    // flag 3 and parent 1 becomes id 43 with parent 41.
                    int currentSize = allNodes.size();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TreeBen node = new TreeBen();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        node.setParentId(jsonObject.getInt("parentid"));
                        node.setCatalogid(jsonObject.getString("catalogid"));
                        node.setNodeId(jsonObject.getInt("flag") + currentSize);
                        node.setTitle(jsonObject.getString("name"));
                        node.setType("setup");

                        if ("folder".equals(jsonObject.getString("type"))) {
                            node.setFolder(true);
                        } else {
                            node.setFolder(false);
                        }

                        if (node.getParentId() == -1) {
                            if ("公有模板".equals(node.getTitle())) {
                                node.setTitle("摆位公有模板");
                            }
                            if ("私有模板".equals(node.getTitle())) {
                                node.setTitle("摆位私有模板");
                            }
                            // Setup roots keep parent id -1 so they stay recognisable as top
                            // level; only child parents are shifted.
                            rootNodes.add(node);
                        } else {
                            node.setParentId(node.getParentId() + currentSize);
                        }
                        allNodes.add(node);
                    }
                      treeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.tz_err_load_failed);
                    treeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(String m) {
            rootNodes.clear();
            allNodes.clear();
            treeAdapter.notifyDataSetChanged();
            showToast(R.string.tz_err_network);

        }
    };

    /**
     * Detail dialog for the tapped template. It is kept in a field so the button listener can
     * dismiss it; it is separate from the loading dialog shown by showWaitDialog.
     */
    DialogBuilder waitDialog = null;

    @Override
    protected void initData() {
        currentUser = UserSession.USER.getUser();
        Intent intent = getIntent();
        if (intent != null) {
            modality = intent.getStringExtra("modality");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The list scrolls vertically, and a 0.6 thick light grey divider with a margin of 15
        // separates rows.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RvDividerLine dividerLine = new RvDividerLine(1);
        dividerLine.setThickness(0.6f);
        dividerLine.setMargin(15f);
        dividerLine.setColor(Color.rgb(222, 222, 222));
        recyclerView.addItemDecoration(dividerLine);
        // The adapter is given rootNodes itself, not a copy, so the load callbacks and the expand
        // logic drive what it shows.
        treeAdapter = new TreeRVAdapter(this, rootNodes);
        recyclerView.setAdapter(treeAdapter);
        treeAdapter.setOnRvItemClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.appBlue, R.color.orange, R.color.grass_green);
        // Pull-to-refresh reruns the whole report-then-setup chain.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTemplates();
            }
        });

        // The first load starts 150 ms after setup, with the spinner turned on first so it stays
        // visible until refreshCallback's onFinish or a report failure.
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
                loadTemplates();
            }
        }, 150);

    }

    /**
    *  item点击监听
    * */
    @Override
    public void onRvItemClick(int position, final TreeBen node) {
        // Leaves open the detail dialog; folders expand or collapse in place.
        if (!node.isFolder()) {
            // A fast second tap is ignored, so only one detail request and dialog start.
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            showWaitDialog(R.string.msg_loading);

            // One listener serves all three buttons; cancel falls through to the default case and
            // only dismisses the dialog.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    // The launching intent is reused as the result, so its original extras go back
                    // along with the new ones.
                    Intent intent = getIntent();
                    switch (v.getId()) {
                        case R.id.bt_cover:
                            intent.putExtra("addType","cover");
                            intent.putExtra("type",node.getType());
                            // Two sections mean the "jcff" section was skipped as empty, so only
                            // "yxsj" and "zdyj" are sent. With three sections, "jcff" is sent
                            // first. Any other count adds no text extras.
                            if(templateItems.size() == 2){
                                intent.putExtra("yxsj",templateItems.get(0).getMainItem());
                                intent.putExtra("zdyj",templateItems.get(1).getMainItem());
                            }
                            if(templateItems.size() == 3){
                                intent.putExtra("jcff", templateItems.get(0).getMainItem());
                                intent.putExtra("yxsj",templateItems.get(1).getMainItem());
                                intent.putExtra("zdyj",templateItems.get(2).getMainItem());
                            }
                            // Result code 203 with "addType" cover tells the caller to replace its
                            // text; the additional branch sends "additional" with the same code.
                            setResult(203,intent);
                            finish();
                            break;
                        case R.id.bt_additional:
                            intent.putExtra("addType","additional");
                            intent.putExtra("type",node.getType());
                            if(templateItems.size() == 2){
                                intent.putExtra("yxsj",templateItems.get(0).getMainItem());
                                intent.putExtra("zdyj",templateItems.get(1).getMainItem());
                            }
                            if(templateItems.size() == 3){
                                intent.putExtra("jcff", templateItems.get(0).getMainItem());
                                intent.putExtra("yxsj",templateItems.get(1).getMainItem());
                                intent.putExtra("zdyj",templateItems.get(2).getMainItem());
                            }
                            setResult(203,intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            };

            // The dialog is built before the request but shown only after a successful detail
            // response, so a failed request shows just a toast.
            View view = View.inflate(TemplateActivity.this, R.layout.title_dialog, null);
            ListView lv = (ListView) view.findViewById(R.id.lv_template);
            Button btCover = (Button) view.findViewById(R.id.bt_cover);
            Button btAddition = (Button) view.findViewById(R.id.bt_additional);
            Button btCancel = (Button) view.findViewById(R.id.bt_cancel);
            btCover.setOnClickListener(listener);
            btAddition.setOnClickListener(listener);
            btCancel.setOnClickListener(listener);
            final TemplateAdapter templateAdapter = new TemplateAdapter(TemplateActivity.this, templateItems);
            lv.setAdapter(templateAdapter);
            waitDialog = new DialogBuilder(TemplateActivity.this);
            waitDialog.setTitle(node.getTitle());
            waitDialog.setContentView(view);
            ApiClient.API.getTemplate(modality,node.getCatalogid(),currentUser, new ApiCallback() {
                @Override
                public void onFinish() {
                    // onFinish hides the loading dialog whether the request succeeded or failed.
                    hideWaitDialog();
                }

                @Override
                public void onSuccess(String result) {
                    if (result == null || result.equals("")) {
                        showToast(R.string.tz_err_load_failed);
                    } else {
                        try {
                            JSONObject json = new JSONObject(result);
                            // templateItems is cleared before the status check. A non-success
                            // status therefore opens the dialog with no sections, and neither
                            // button sends any text extras.
                            templateItems.clear();
                            if (json.getString("status").equals("success")) {
                                TemplateBen templateBen1 = new TemplateBen();
                                templateBen1.setTitle("检查方法");
                                templateBen1.setMainItem(json.getString("jcff"));
                                templateBen1.setSubItem("");
                                if (!json.getString("jcff").equals("") && json.getString("jcff") != null) {
                                    templateItems.add(templateBen1);
                                }

                                TemplateBen templateBen2 = new TemplateBen();
                                // The node type picks between report and setup titles for the
                                // second and third sections.
                                if ("report".equals(node.getType()) ) {
                                    templateBen2.setTitle("影像所见");
                                } else {
                                    templateBen2.setTitle("摆位所见");
                                }
                                templateBen2.setMainItem(json.getString("yxsj"));
                                templateBen2.setSubItem("");
                                templateItems.add(templateBen2);

                                TemplateBen templateBen3 = new TemplateBen();
                                if ("report".equals(node.getType())) {
                                    templateBen3.setTitle("诊断意见");
                                } else {
                                    templateBen3.setTitle("摆位意见");
                                }
                                templateBen3.setMainItem(json.getString("zdyj"));
                                templateBen3.setSubItem("");
                                templateItems.add(templateBen3);
                            }

                            waitDialog.create().show();
                            templateAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.tz_err_load_failed);
                        }
                    }
                }

                @Override
                public void onFailure(String m) {
                    showToast(R.string.tz_err_network);
                }
            });
        } else {
            // 展开或合并下级节点
            if (node.isExpand()) {
                node.setExpand(false);//合并
                // 遍历当前展示的节点，移除比它深的节点，同级节点全部合并
                for (int i = 0; i < rootNodes.size(); i++) {
                    if (rootNodes.get(i).getDepth() > node.getDepth()) {
                        // 大于,代表是下级节点，直接从视图列表中移除
                        rootNodes.get(i).setExpand(false);
                        rootNodes.remove(i);
                        i--;
                    } else if (rootNodes.get(i).getDepth() == node.getDepth()) {
                        // 等于,代表是同级节点，把它合并
                        rootNodes.get(i).setExpand(false);
                    }
                }
                treeAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(position);
            } else {
                // Expanding first removes all deeper rows and collapses other folders at the same
                // depth, so only one branch per depth stays open. A removed row that lay above the
                // tapped node moves the insert point and the position up by one.
                node.setExpand(true);//展开
                // 在rootNodes中，把它的子节点全部从数据全集中取出来，
                // 添加到当前正在展示的ViewItem事件中去。
                int nextPosition = position + 1;
                for (int i = 0; i < rootNodes.size(); i++) {
                    TreeBen nodeFlag = rootNodes.get(i);
                    if (nodeFlag.getDepth() > node.getDepth()) {
                        nodeFlag.setExpand(false);
                        rootNodes.remove(i);
                        //在移除一个的情况下，必须i--，否则会跳过一个操蛋的元素
                        i--;
                        if (i + 1 < position) {
                            nextPosition--;
                            position--;
                        }
                    } else if (nodeFlag.getNodeId() != node.getNodeId() && nodeFlag.getDepth() == node.getDepth()) {
                        //如果是同一级别的父级非当前正在打开的node。把它合并
                        nodeFlag.setExpand(false);
                    }
                }
                // 遍历所有的allNodes，找到要添加的节点，最后执行刷新动作
                for (int i = 0; i < allNodes.size(); i++) {
                    TreeBen tempNode = allNodes.get(i);
                    if (tempNode.getParentId() == node.getNodeId()) {
                        tempNode.setDepth(node.getDepth() + 1);
                        rootNodes.add(nextPosition, tempNode);
                        nextPosition++;

                    }
                }
                treeAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(position);
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home button, shown as the cross icon, closes the screen without setting a
            // result.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
