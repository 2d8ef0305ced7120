/*
 * Shows a paged list of studies in an expandable list, each group a study and its children that
 * study's series, with swipe-to-refresh, a load-more footer and a scroll-to-top button. Subclasses
 * call requestStudies with their filter; studyCallback parses each page, appends it to dataList,
 * advances page and sets allLoaded, while reload resets page and the list before a first page is
 * asked for. The footer, scroll and callback code share page, isLoading and allLoaded. A study's
 * series are fetched on its first group tap and cached on the study. Taps, long presses and titles
 * go to the host activity as an OnStudyListener.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrevia.libbase.base.BaseFragment;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libimage.R;
import com.calrevia.libimage.adapter.StudyExpandableListAdapter;
import com.calrevia.libimage.bean.SeriesListBen;
import com.calrevia.libimage.bean.StudyDataBen;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 显示studydata
 */
public class BaseExListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemLongClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    protected ExpandableListView exListView;
    protected SwipeRefreshLayout refreshLayout;
    protected Button noDataButton;
    protected FloatingActionButton fab;
    protected OnStudyListener listener;
    /**
     * Added below the last group in initViews; holds the footer text and spinner, and a tap on it
     * asks for the next page unless allLoaded is set.
     */
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * True only from the start of a touch scroll until the list goes idle or flings; onScroll
     * ignores movement while it is false.
     */
    private boolean isScrolling = false;
    /**
     * Set by studyCallback once the reply's page count is reached or a page comes back with no
     * rows; while set, footer taps and idle scrolls do not call loadMore.
     */
    boolean allLoaded = false;
    /**
     * Set before a study request is sent and cleared only in onFinish, so a next-page request is
     * dropped while one is still in flight. A first page, asked for after reload, is always sent.
     */
    boolean isLoading = false;
    /**
     * Becomes true on the first change to visible in onVisibilityChanged, so the automatic first
     * refresh runs once per fragment instance.
     */
    private boolean isFirstLoad = false;
    /**
     * The first visible row at the last fab show or hide; onScroll compares against it to tell
     * scrolling down from scrolling up.
     */
    private int lastFirstVisibleItem = 0;
    StudyExpandableListAdapter adapter;
    /**
     * Backs the adapter directly, so each change to it is followed by notifyDataSetChanged. Group
     * positions in the click handlers index into it.
     */
    ArrayList<StudyDataBen> dataList = new ArrayList<>();
    private String sortField = "create_datetime",
            sortOrder = "desc";
    /**
     * The next page to ask for, starting at 1; studyCallback sets it to the reply's page plus one,
     * and reload puts it back to 1.
     */
    int page = 1;
    private int pageSize = 20;
    /**
     * Resets paging and empties the list but sends no request; callers follow it with their own
     * request. The footer is set to its tap-to-load state and then its text is hidden.
     */
    private void reload() {
        page = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        setFooterLoading(false);
        hideFooter();
    }
    /**
     * With no logged-in user the host is sent to login and no adapter is created; otherwise the
     * adapter is built over dataList with the user's thumbnail width and height.
     */
    @Override
    protected void initData() {
        if (UserSession.USER.getUser() == null) {
            //未登录，进入登陆界面
            if (listener != null) {
                listener.toLogin();
            }
        } else {
            adapter = new StudyExpandableListAdapter(dataList,
                    getActivity(), UserSession.USER.getUser().getThumbWidth(),
                    UserSession.USER.getUser().getThumbHeight());
            exListView.setAdapter(adapter);
        }

    }
    /**
     * Shows the footer text and hides the no-data button; the spinner is shown only while more
     * pages remain.
     */
    protected void showFooterLoading() {
        noDataButton.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        if (!allLoaded) {
            footerProgress.setVisibility(View.VISIBLE);
        }
    }
    protected void hideFooter() {
        footerText.setVisibility(View.GONE);
    }
    /**
     * Sets the all-loaded footer text and hides the spinner; the text's visibility is left as it
     * is.
     */
    protected void showAllLoaded() {
        footerText.setText("已加载全部");
        footerProgress.setVisibility(View.GONE);
    }
    /**
     * Swipe-to-refresh and the first visible show call this; subclasses override it to reset their
     * filter and send the first request after calling super.
     */
    protected void refreshData() {
        reload();
    }
    /**
     * Empty here; footer taps and idle scrolls near the end call it, and subclasses override it to
     * send the next-page request.
     */
    protected void loadMore() {
    }
    /**
     * Calls reload directly rather than refreshData, so a subclass override of refreshData, and
     * any filter reset in it, is skipped.
     */
    protected void startRefresh() {
        refreshLayout.setRefreshing(true);
        reload();
    }
    protected int getItemCount() {
        return dataList.size();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.a_fragment_record;
    }
    /**
     * The drawable goes in the top slot, above the button text.
     */
    protected void setNoDataIcon(int resId) {
        noDataButton.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
    /**
     * The host context is cast to OnStudyListener; if it does not implement it, the error is
     * logged and listener stays null, which each listener call here checks for.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnStudyListener) context;
        } catch (Exception e) {
            AppLog.error("OnTitleListene", "异常");
        }
    }
    /**
     * Binds the views and routes the list's scroll, long-click, group and child events to this
     * fragment; the footer starts with its text hidden.
     */
    @Override
    protected void initViews(View view) {
        exListView = (ExpandableListView) view.findViewById(R.id.exlv_study);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_study);
        noDataButton = (Button) view.findViewById(R.id.btn_no_data);
        fab = (FloatingActionButton) view.findViewById(R.id.fab_main);

        footerView = View.inflate(getActivity(), R.layout.a_layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pd_footer);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);
        exListView.addFooterView(footerView);
        noDataButton.setVisibility(View.GONE);
        // Removes the default expand arrow on each group.
        exListView.setGroupIndicator(null);
        exListView.setOnScrollListener(this);
        exListView.setOnItemLongClickListener(this);
        exListView.setOnGroupClickListener(this);
        exListView.setOnChildClickListener(this);
        // Jumps to the first group only when at least three rows are scrolled past, and hides the
        // button either way.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exListView != null && exListView.getFirstVisiblePosition() >= 3)
                    exListView.setSelectedGroup(0);
                fab.setVisibility(View.GONE);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.a_colorPrimary,
                R.color.a_sr_cr2,
                R.color.a_sr_cr3,
                R.color.a_sr_cr4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        setFooterLoading(false);
        hideFooter();
        // A tap while allLoaded is true does nothing; otherwise the footer shows its loading state
        // and loadMore is called.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allLoaded) {
                    setFooterLoading(true);
                    loadMore();
                }
            }
        });
    }
    /**
     * 长按某一条 study 回调，给子类实现
     */
    protected void onStudyLongPress(StudyDataBen study, int position) {
        AppLog.info("BaseExListFragment", "长按了");
    }
    /**
     * Stops the refresh spinner and sends nothing when checkNetwork fails. The request carries the
     * current page and pageSize as strings, the sort fields, the filter arguments and the current
     * user, and is answered through studyCallback.
     */
    protected void requestStudies(String tag, String filterType, String filterKey, String filterValue) {
        if (!checkNetwork()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (isLoading && page > 1){
            return;
        }
        isLoading=true;
        noDataButton.setVisibility(View.GONE);
        ApiClient.API.listStudies(filterType,
                "" + page, "" + pageSize, sortField, sortOrder, filterKey, filterValue,
                UserSession.USER.getUser(),
                studyCallback);
    }
    /**
     * Handles each study page reply. A reply must say logon true, else the user is sent to login;
     * a success with records appends the page, a success with zero records empties the list, and
     * any other status or a JSONException shows an error toast.
     */
    private ApiCallback studyCallback = new ApiCallback() {
        @Override
        public void onSuccess(String json) {
            AppLog.debug("BaseExListFragment", "getStudyonSuccess" + json);
            if (TextUtils.isEmpty(json)) {
                showToast(R.string.a_tos_err_kong);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // msg is optional; a missing one leaves message empty and is not treated as an
                    // error.
                    String message = "";
                    try {
                        message = jsonObject.getString("msg");
                    } catch (Exception e) {
                    }
                    // getBoolean throws when logon is missing, which lands in the JSONException
                    // branch.
                    if (!jsonObject.getBoolean("logon")) {
                        //未登录，进入登陆界面
                        showToast(R.string.a_tos_err_logon);
                        if (listener != null) {
                            listener.toLogin();
                        }
                    } else {
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            // A reply to a page asked for before a reload, which reset page to 1,
                            // is stale and dropped.
                            if (jsonObject.optInt("page", page) != page) {
                                return;
                            }
                            if (jsonObject.getInt("records") > 0) {
                                showFooterLoading();
                                String rows = jsonObject.getString("rows");
                                // 创建 Gson 对象
                                Gson gson = new Gson();
                                // Each row becomes a StudyDataBen, and its thumbnail URL is built
                                // from the study id with an empty series id before it reaches the
                                // list.
                                ArrayList<StudyDataBen> tempList = gson.fromJson(rows, new TypeToken<ArrayList<StudyDataBen>>() {
                                }.getType());
                                UserInfo userInfo=UserSession.USER.getUser();
                                for (int i = 0; i < tempList.size(); i++) {
                                    String imgurl = ApiClient.API.thumbnailUrl(tempList.get(i).getStudyiuid(), "",userInfo);
                                    tempList.get(i).setThumbnail(imgurl);
                                }
                                if (tempList.size() > 0) {
                                    // Example: a reply for page 2 with 20 rows sets page to 3 and
                                    // appends those rows after the first page's.
                                    page = jsonObject.getInt("page")+1;
                                    dataList.addAll(tempList);
                                    // total is compared with the next page number, so it acts as a
                                    // page count: with page now 3, total 2 marks everything
                                    // loaded, while total 3 leaves the footer tappable.
                                    if (jsonObject.getInt("total")<page) {
                                        setAllLoaded(true);
                                        showAllLoaded();
                                    } else {
                                        setAllLoaded(false);
                                        setFooterLoading(false);
                                    }
                                } else {
                                    // A success with records but no rows also ends paging, without
                                    // advancing page.
                                    setAllLoaded(true);
                                }
                            } else {
                                // Zero records empties the list; onItemCountChanged then gets 0,
                                // which a subclass can use to show its empty state.
                                dataList.clear();
                            }
                            adapter.notifyDataSetChanged();
                            onItemCountChanged(dataList.size());
                        } else if ("failed".equals(status)) {
                            showToast(message);
                            if (dataList.size() > 0) {
                                setAllLoaded(false);
                                setFooterLoading(false);
                            }
                            if (listener != null) {
                                listener.toLogin();
                            }
                        } else {
                            showToast(R.string.a_tos_err_jx);
                            if (dataList.size() > 0) {
                                setAllLoaded(false);
                                setFooterLoading(false);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    showToast(R.string.a_tos_err_jx);

                }
            }
        }

        // The footer goes back to tap-to-load only when some studies are already shown; an empty
        // list keeps its current footer.
        @Override
        public void onFailure(String message) {
            showToast(R.string.a_tos_err_hq);
            if (dataList.size() > 0) {
                setAllLoaded(false);
                setFooterLoading(false);
            }
        }

        @Override
        public void onFinish() {
            // This runs after both success and failure and is the only place isLoading is cleared.
            // If the callback never finishes, all further next-page requests stay blocked.
            refreshLayout.setRefreshing(false);
            isLoading=false;
        }
    };
    protected void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }
    protected void removeItem(StudyDataBen study) {
        // The study's row is looked up now, as the list may have been reloaded since the study
        // was acted on; a study no longer shown is left alone.
        int position = dataList.indexOf(study);
        if (position < 0)
            return;
        dataList.remove(position);
        adapter.notifyDataSetChanged();
        onItemCountChanged(dataList.size());
    }
    /**
     * Showing or hiding the fragment in a transaction runs the same first-load and count logic as
     * onVisibilityChanged.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(hidden);
    }
    /**
     * editMode is passed as the hidden flag: true does nothing, and false acts like the fragment
     * becoming visible.
     */
    public void setEditMode(boolean editMode) {
        onVisibilityChanged(editMode);
    }
    /**
     * Only a change to visible does anything. The first one schedules a refresh; later ones
     * re-report the current count so subclasses can restore their title or empty state.
     */
    public void onVisibilityChanged(boolean hidden) {
        if (!hidden) {
            if (!isFirstLoad) {
                isFirstLoad = true;
                if (refreshLayout != null) {
                    // The refresh is posted to the UI thread 200 ms later. isFirstLoad is already
                    // set, so a missing refresh layout means the first load is not retried.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                            refreshData();
                        }
                    }, 200);
                } else {
                    AppLog.error("BaseExListFragment", "srl_study == null");
                }
            } else {
                onItemCountChanged(getItemCount());
            }
        }
    }
    /**
     * Shows the no-data button with the given text and hides the footer text, spinner and fab;
     * requestStudies hides the button again on the next request.
     */
    protected void showNoData(String text) {
        noDataButton.setText(text);
        noDataButton.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
    }
    /**
     * true shows the loading text with the spinner, false the tap-to-load-more text without it;
     * the footer text's visibility is not changed.
     */
    protected void setFooterLoading(boolean loading) {
        if (loading) {
            footerText.setText("正在加载数据...");
            footerProgress.setVisibility(View.VISIBLE);
        } else {
            footerText.setText("点击加载更多");
            footerProgress.setVisibility(View.GONE);
        }
    }
    /**
     * item 数量变化时回调，给子类实现
     */
    protected void onItemCountChanged(int itemCount) {
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * 点击某个 series
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AppLog.info("BaseExListFragment", "onChildClick");
        // Nothing happens without a host listener; otherwise an add-history request is sent for
        // the study with its reply ignored, and the host gets the tapped series position and the
        // study's series list without waiting for that reply.
        if (listener != null) {
            StudyDataBen studyDataBen = dataList.get(groupPosition);
            ApiClient.API.listHistory("add", studyDataBen.getStudyiuid(),
                    UserSession.USER.getUser(), new ApiCallback() {
                        @Override
                        public void onSuccess(String json) {
                        }

                        @Override
                        public void onFailure(String message) {
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
            listener.onClickSeriesSeries(childPosition, studyDataBen.getSeriesList(), studyDataBen);
        }
        // Returning true marks the click as handled.
        return true;
    }
    /**
     * 展开 一条study
     */
    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, long id) {
        // Every other group is collapsed first, so at most one study is open.
        for (int i = 0; i < dataList.size(); i++) {
            if (groupPosition != i) {
                parent.collapseGroup(i);
            }
        }
        // Series already fetched for this study are reused, and the tap only toggles the group and
        // moves it to the top.
        if (dataList.get(groupPosition).getSeriesList() != null && dataList.get(groupPosition).getSeriesList().size() > 0) {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
                parent.setSelectedGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
                parent.setSelectedGroup(groupPosition);
            }
        } else {
            // With no cached series, a wait dialog is shown until onFinish and the study's series
            // are requested from the server.
            showWaitDialog(R.string.a_tos_load);
            final StudyDataBen study = dataList.get(groupPosition);
            final String studyid = study.getStudyiuid();
            final UserInfo userInfo = UserSession.USER.getUser();
            ApiClient.API.getSeries(study.getPatientid(), studyid, userInfo, new ApiCallback() {
                @Override
                public void onSuccess(String json) {
                    AppLog.info("BaseExListFragment", json);
                    if (!AppUtil.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            if ("success".equals(status)) {
                                // A locked study shows the server message, but its series are
                                // still shown.
                                if (jsonObject.getBoolean("locked")) {
                                    showToast(jsonObject.getString("msg"));
                                }
                                String rows = jsonObject.getString("rows");
                                Gson gson = new Gson();
                                ArrayList<SeriesListBen> tempList = gson.fromJson(rows, new TypeToken<ArrayList<SeriesListBen>>() {
                                }.getType());
                                if (tempList != null && tempList.size() > 0) {
                                    for (int i = 0; i < tempList.size(); i++) {
                                        // Each series gets a thumbnail URL from the clicked
                                        // study's id and its own series id.
                                        String imgurl = ApiClient.API.thumbnailUrl(
                                                studyid,
                                                tempList.get(i).getSeriesiuid(),
                                                  userInfo);
                                        tempList.get(i).setThumbsURL(imgurl);
                                    }
                                    // The series go to the study that was clicked. If the list was
                                    // reloaded before the reply arrived, that study is no longer
                                    // shown and no row is expanded.
                                    study.setSeriesList(tempList);
                                    adapter.notifyDataSetChanged();
                                    int position = dataList.indexOf(study);
                                    if (position >= 0) {
                                        parent.expandGroup(position);
                                        parent.setSelectedGroup(position);
                                    }
                                } else {
                                    // An empty series list leaves the study without series, so the
                                    // next tap asks again.
                                    showToast(R.string.a_tos_err_mysj);
                                }
                            } else if ("failed".equals(status)) {
                                // A failed status shows the server message and sends the host to
                                // login.
                                showToast(jsonObject.getString("msg"));
                                if (listener != null) {
                                    listener.toLogin();
                                }
                            } else {
                                showToast(R.string.a_tos_err_jx);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.a_tos_err_jx);
                        }
                    } else {
                        showToast(R.string.a_tos_err_kong);
                    }
                }

                @Override
                public void onFailure(String message) {
                    showToast(R.string.a_tos_err_hq);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
        }
        // Returning true stops the list from expanding the group itself; expansion happens here or
        // after the series arrive.
        return true;
    }
    /**
     * Only long presses on a study row reach onStudyLongPress; a long press on a series row is
     * consumed and ignored.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // The flat list position is turned into a packed position to get the group index into
            // dataList.
            long packedPosition = ((ExpandableListView) parent).getExpandableListPosition(position);
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            onStudyLongPress(dataList.get(groupPosition), groupPosition);
        }
        return true;
    }
    /**
     * Toggles the fab by scroll direction, but only during a touch scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isScrolling) {
            return;
        }
        // Example: with lastFirstVisibleItem 5, a first visible row of 6 hides the fab, and 4
        // shows it because at least three rows are scrolled past. In both cases the new row is
        // stored; any other case returns without storing it.
        if (firstVisibleItem > lastFirstVisibleItem) {
            fab.setVisibility(View.GONE);
        } else if (view.getFirstVisiblePosition() >= 3 && firstVisibleItem < lastFirstVisibleItem) {
            fab.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        lastFirstVisibleItem = firstVisibleItem;

    }
    /**
     * The end of a scroll drives paging as well as the fab.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isScrolling = false;
                // Near the end means the last visible position is within two of getCount, which
                // includes the footer: with 20 collapsed groups plus the footer, getCount is 21
                // and a last visible position of 19 or more qualifies. The list must also be at
                // least three rows down, so a list that fits on screen does not auto-load.
                if (view.getFirstVisiblePosition() >= 3 && view.getLastVisiblePosition() >= view.getCount() - 2) {
                    fab.setVisibility(View.VISIBLE);
                    if (!allLoaded) {
                        setFooterLoading(true);
                        loadMore();
                    } else {
                        showAllLoaded();
                    }
                }
                // Near the top the fab is hidden, overriding any show above.
                if (view.getFirstVisiblePosition() < 3) {
                    fab.setVisibility(View.GONE);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            // A fling stops onScroll from reacting until the next touch scroll.
            case SCROLL_STATE_FLING:
                isScrolling = false;
                break;
        }
    }
}
