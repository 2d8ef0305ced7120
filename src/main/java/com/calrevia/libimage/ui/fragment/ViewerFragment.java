/*
 * Hosts an image viewer screen that shows a strip of series thumbnails plus one or two
 * ViewerImageFragment panes, and routes toolbar checkbox clicks to those panes. Arguments from
 * newInstance are read in initViews, then initData builds the horizontal series list, binds
 * listeners and creates the panes through loadLayout. The panes report back through
 * selectListener, which keeps selectedFragment, seriesIndex and pageCount current. Most toolbar
 * actions then act only on the pane named by selectedFragment and show a toast when no pane is
 * selected. Display modes go to both panes at once, and the shared ImagePlayer.VIEWERIMAGE is
 * stopped on reset and when the view is destroyed.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.calrevia.libbase.base.BaseFragment;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libimage.R;
import com.calrevia.libimage.util.ImageMode;
import com.calrevia.libimage.util.ImagePlayer;
import com.calrevia.libimage.adapter.ViewerRVAdapter;
import com.calrevia.libimage.bean.ImageBen;
import com.calrevia.libimage.bean.ImageSettingBen;
import com.calrevia.libimage.bean.SeriesListBen;

import java.util.ArrayList;

/**
 * Acts as the click listener for every toolbar checkbox and as the item listener of the series
 * adapter, so onClick and onRvItemClick are its entry points from the UI.
 */
public class ViewerFragment extends BaseFragment implements View.OnClickListener, ViewerRVAdapter.OnRvItemClickListener {


    private String studyIuid;
    private String modality;
    private OnPatientListener patientListener;
    private UserInfo userInfo;
    private ImageSettingBen imageSetting;
    /**
     * Container stub for the two-pane layout; loadLayout makes it visible only when windowLayout
     * is 1.
     */
    private ViewStub twoByOneStub;
    /**
     * Space available to the panes, computed once in initViews; screenHeight already excludes the
     * thumbnail strip and a fixed 124dp, and loadLayout halves it for two panes.
     */
    private int screenWidth;
    private int screenHeight;


    /**
     * Panes created by loadLayout with positions 1 and 2; the second one is created only when the
     * two-pane layout is loaded.
     */
    ViewerImageFragment firstImageFragment;
    ViewerImageFragment secondImageFragment;


    private AppCompatCheckBox wlwcBox;
    private AppCompatCheckBox zoomBox;
    private AppCompatCheckBox translationBox;
    private AppCompatCheckBox magnifierBox;
    private AppCompatCheckBox playBox;
    private AppCompatCheckBox resetBox;
    private AppCompatCheckBox invertBox;
    private AppCompatCheckBox rotationBox;
    private AppCompatCheckBox windowLayoutBox;
    private AppCompatCheckBox imageLayoutBox;
    private AppCompatCheckBox locationBox;
    private AppCompatCheckBox customWlwcBox;


    FragmentManager fragmentManager;
    RecyclerView viewerList;
    ViewerRVAdapter adapter;
    ArrayList<SeriesListBen> seriesList;
    int seriesIndex;
    /**
     * 0 shows one full-height pane and 1 shows two stacked half-height panes, matching the cases
     * in loadLayout and the choice index of the window layout dialog.
     */
    int windowLayout = 0;
    int imageLayout = 0;
    /**
     * 0 before any pane reports, -1 after a window layout change, otherwise 1 or 2 for the
     * highlighted pane; loadLayout also reads it to choose the second pane's series.
     */
    int selectedFragment = 0;
    /**
     * Page count last reported by a pane through selectWindowPageNum; while it is zero the
     * location dialog refuses to open.
     */
    int pageCount = 0;

    /**
     * Must run after initData creates the adapter, because it registers this fragment as the
     * adapter's item listener as well as on all twelve checkboxes.
     */
    private void bindClickListeners() {
        wlwcBox.setOnClickListener(this);
        zoomBox.setOnClickListener(this);
        translationBox.setOnClickListener(this);
        magnifierBox.setOnClickListener(this);
        playBox.setOnClickListener(this);
        resetBox.setOnClickListener(this);
        invertBox.setOnClickListener(this);
        rotationBox.setOnClickListener(this);
        windowLayoutBox.setOnClickListener(this);
        imageLayoutBox.setOnClickListener(this);
        locationBox.setOnClickListener(this);
        customWlwcBox.setOnClickListener(this);

        adapter.setOnRvItemClickListener(this);
    }

    /**
     * Builds the starting ImageBen from the image layout and series index read from the arguments,
     * and sets selectedFragment to 0 so that loadLayout may pick a different series for the second
     * pane.
     */
    private void initViewer() {

        fragmentManager = getActivity().getSupportFragmentManager();

        ImageBen imageBen = new ImageBen();
        imageBen.setImagelayout(imageLayout);
        imageBen.setSeriesIndex(seriesIndex);

        selectedFragment = 0;
        loadLayout(windowLayout, imageBen);
    }

    /**
     * Callback shared by both panes. selectFragment moves the highlight from the old pane to the
     * new one; values other than 1 and 2, such as the initial 0 or the -1 set after a layout
     * change, have no pane to unhighlight.
     */
    private ViewerImageFragment.OnSelectFragment selectListener = new ViewerImageFragment.OnSelectFragment() {
        @Override
        public void selectFragment(int position) {
            if (selectedFragment != position) {
                switch (selectedFragment) {
                    case 1:
                        if (firstImageFragment != null)
                            firstImageFragment.setHighlight(false);
                        break;
                    case 2:
                        if (secondImageFragment != null)
                            secondImageFragment.setHighlight(false);
                        break;
                }
                switch (position) {
                    case 1:
                        if (firstImageFragment != null)
                            firstImageFragment.setHighlight(true);
                        break;
                    case 2:
                        if (secondImageFragment != null)
                            secondImageFragment.setHighlight(true);
                        break;
                }
                selectedFragment = position;
            }
        }

        @Override
        public void selectSeriesIndex(int seriesindex) {
            // Ignores -1 and the index already selected. Otherwise it clears the old thumbnail's
            // selection, marks the new one, refreshes both adapter rows and scrolls the strip, so
            // the list follows the series shown in the pane; moving from 0 to 3 redraws rows 0 and
            // 3.
            if (seriesIndex != seriesindex && seriesindex != -1) {
                seriesList.get(seriesIndex).setSelect(false);
                adapter.notifyItemChanged(seriesIndex);
                seriesList.get(seriesindex).setSelect(true);
                adapter.notifyItemChanged(seriesindex);
                seriesIndex = seriesindex;
                viewerList.smoothScrollToPosition(seriesindex);
            }
        }

        @Override
        public void selectWindowPageNum(int pageNum) {
            // Read only by the location dialog, which uses it as the upper bound.
            pageCount = pageNum;
        }
    };

    //选择窗口布局弹窗
    private void showWindowLayoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.a_viewer_szwkbj);
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.a_viewer_window_layout),
                windowLayout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Picking the current layout closes the dialog without rebuilding the
                        // panes.
                        if (windowLayout == position) {
                            dialog.dismiss();
                            return;
                        }

                        //重置所有工具
                        resetViewer();

                        // The ImageBen of the selected pane is carried into the new layout, so its
                        // content continues in the first pane; with no selected pane, a fresh
                        // ImageBen with only the image layout set is used.
                        ImageBen imageBen;
                        switch (selectedFragment) {
                            case 1:
                                if (firstImageFragment != null)
                                    imageBen = firstImageFragment.getImageBen();
                                else {
                                    imageBen = new ImageBen();
                                    imageBen.setImagelayout(imageLayout);
                                }
                                break;
                            case 2:
                                if (secondImageFragment != null)
                                    imageBen = secondImageFragment.getImageBen();
                                else {
                                    imageBen = new ImageBen();
                                    imageBen.setImagelayout(imageLayout);
                                }
                                break;
                            default:
                                imageBen = new ImageBen();
                                imageBen.setImagelayout(imageLayout);
                                break;
                        }

                        // Old panes are removed in their own transaction before loadLayout
                        // replaces the containers with new ones.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if (firstImageFragment != null)
                            transaction.remove(firstImageFragment);
                        if (secondImageFragment != null)
                            transaction.remove(secondImageFragment);
                        transaction.commit();

                        windowLayout = position;
                        // Set to -1 before loadLayout, so that in the two-pane case the second
                        // pane gets series index -1 instead of an automatically chosen series.
                        selectedFragment = -1;
                        loadLayout(position, imageBen);

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    //选择图片布局弹窗
    private void showImageLayoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.a_viewer_sztxbj);
        builder.setItems(getResources().getStringArray(R.array.a_viewer_image_layout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (selectedFragment) {
                    case 1:
                        if (firstImageFragment != null)
                            firstImageFragment.setLayout(which + 1);
                        break;
                    case 2:
                        if (secondImageFragment != null)
                            secondImageFragment.setLayout(which + 1);
                        break;
                    default:
                        showToast(R.string.a_viewer_qxzck);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //位置信息跳转弹窗
    private void showLocationDialog() {
        // pageCount stays zero until a pane reports its pages, so there is no range to jump into
        // yet.
        if (pageCount == 0) {
            showToast(R.string.a_viewer_dqckmytx);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.a_viewer_srtxxh);
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.a_dialog_location_image, null);
        final AppCompatEditText text = (AppCompatEditText) view.findViewById(R.id.et_location);
        // With 20 pages the hint reads 1~20, matching the range check applied on OK.
        text.setHint("1~" + pageCount);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(text);
            }
        });
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    hideKeyboard(text);
                    // Empty or non-numeric input throws NumberFormatException and shows the
                    // input-error toast. A number outside 1..pageCount, such as 0 or 21 with 20
                    // pages, shows the range toast instead.
                    int location = Integer.parseInt(text.getText().toString().trim());
                    if (location > pageCount || location < 1) {
                        showToast(R.string.a_viewer_txlhcgfw);
                        return;
                    }
                    switch (selectedFragment) {
                        case 1:
                            if (firstImageFragment != null)
                                firstImageFragment.setCurrentPage(location);
                            break;
                        case 2:
                            if (secondImageFragment != null)
                                secondImageFragment.setCurrentPage(location);
                            break;
                        default:
                            showToast(R.string.a_viewer_qxzck);
                            break;
                    }
                } catch (NumberFormatException e) {
                    showToast(R.string.a_viewer_xlsrcw);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Closes the soft keyboard opened for the given field; every dialog button with an input field
     * calls it before the dialog closes.
     */
    public void hideKeyboard(AppCompatEditText text) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    //CT影像自定义窗宽窗位弹窗
    private void showWlwcDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.a_viewer_custom_wlwc_title);
        builder.setItems(getResources().getStringArray(R.array.a_viewer_custom_wlwc), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Each preset item applies a fixed window width and level pair to the selected
                // pane; the last item opens free entry instead.
                switch (position) {
                    case 0:
                        setWindow(400, 60);
                        break;
                    case 1:
                        setWindow(1500, -600);
                        break;
                    case 2:
                        setWindow(80, 40);
                        break;
                    case 3:
                        setWindow(1500, 300);
                        break;
                    case 4:
                        setWindow(400, 40);
                        break;
                    case 5:
                        setWindow(350, 90);
                        break;
                    case 6://自定义窗宽窗位
                        showCustomWlwcDialog();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //自定义窗宽窗位弹窗
    final void showCustomWlwcDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.a_viewer_srckcw);
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.a_dialog_custom_wlwc, null);
        final AppCompatEditText widthText = (AppCompatEditText) view.findViewById(R.id.et_custom_ck);
        final AppCompatEditText levelText = (AppCompatEditText) view.findViewById(R.id.et_custom_cw);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(widthText);
                hideKeyboard(levelText);
            }
        });
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(widthText);
                hideKeyboard(levelText);
                // Each field falls back to 0 on its own, so a blank width with a level of 40
                // applies setWindow(0, 40).
                int ck = 0;
                int cw = 0;
                try {
                    ck = Integer.parseInt(widthText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ck = 0;
                }
                try {
                    cw = Integer.parseInt(levelText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    cw = 0;
                }
                setWindow(ck, cw);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Changes the window width and level of the selected pane only; with no selection, a toast
     * asks the user to choose a pane.
     */
    private void setWindow(int ck, int cw) {
        switch (selectedFragment) {
            case 1:
                if (firstImageFragment != null)
                    firstImageFragment.setWindowLevel(ck, cw);
                break;
            case 2:
                if (secondImageFragment != null)
                    secondImageFragment.setWindowLevel(ck, cw);
                break;
            default:
                showToast(R.string.a_viewer_qxzck);
                break;
        }
    }

    //重置
    final void resetViewer() {
        //重置显示模式
        setDisplayMode(ImageMode.DEFAULT);
        //重置播放器状态
        ImagePlayer.VIEWERIMAGE.stop();

        // resetViewer returns both panes to the default mode, stops the shared player and clears
        // the mode checkboxes; the play box is not unchecked here.
        clearToolChecks();
    }

    /**
     * Clears only the four mode boxes, which onClick keeps mutually exclusive.
     */
    private void clearToolChecks() {
        wlwcBox.setChecked(false);
        zoomBox.setChecked(false);
        translationBox.setChecked(false);
        magnifierBox.setChecked(false);
    }

    @Override
    public void onDestroyView() {
        // Stops the shared player and cancels all pending ApiClient requests, so neither playback
        // nor a response runs on after the view is gone.
        super.onDestroyView();
        ImagePlayer.VIEWERIMAGE.stop();

        ApiClient.API.cancelAll();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The four mode boxes behave as a radio group: checking one unchecks the other three and
        // sets its mode on both panes, while unchecking it returns both panes to DEFAULT.
        if (vId == R.id.btn_wlwc) {

            zoomBox.setChecked(false);
            translationBox.setChecked(false);
            magnifierBox.setChecked(false);

            if (wlwcBox.isChecked())
                setDisplayMode(ImageMode.WLWC);
            else
                setDisplayMode(ImageMode.DEFAULT);

        } else if (vId == R.id.btn_zoom) {

            wlwcBox.setChecked(false);
            translationBox.setChecked(false);
            magnifierBox.setChecked(false);

            if (zoomBox.isChecked())
                setDisplayMode(ImageMode.ZOOM);
            else
                setDisplayMode(ImageMode.DEFAULT);
        } else if (vId == R.id.btn_translation) {

            wlwcBox.setChecked(false);
            zoomBox.setChecked(false);
            magnifierBox.setChecked(false);

            if (translationBox.isChecked())
                setDisplayMode(ImageMode.TRANSLATION);
            else
                setDisplayMode(ImageMode.DEFAULT);
        } else if (vId == R.id.btn_magnifier) {

            wlwcBox.setChecked(false);
            translationBox.setChecked(false);
            zoomBox.setChecked(false);

            if (magnifierBox.isChecked())
                setDisplayMode(ImageMode.MAGNIFIER);
            else {
                // Leaving magnifier mode also hides any magnifier already shown in either pane.
                setDisplayMode(ImageMode.DEFAULT);
                if (firstImageFragment != null)
                    firstImageFragment.hideMagnifier();
                if (secondImageFragment != null)
                    secondImageFragment.hideMagnifier();
            }
        } else if (vId == R.id.btn_play) {
            // Checking play maps to action 4, which hands the checkbox to the pane. Unchecking
            // maps to action 5, which releases the pane's viewer and hides its magnifier.
            if (playBox.isChecked())
                performAction(4);
            else
                performAction(5);
        } else if (vId == R.id.btn_reset) {
            // Reset first clears modes and playback for both panes, then resets the image of the
            // selected pane only.
            resetViewer();
            performAction(1);
        } else if (vId == R.id.btn_invert) {
            performAction(2);
        } else if (vId == R.id.btn_rotation) {
            performAction(3);
        } else if (vId == R.id.btn_window_layout) {
            showWindowLayoutDialog();
        } else if (vId == R.id.btn_image_layout) {
            showImageLayoutDialog();
        } else if(vId == R.id.btn_location){
            showLocationDialog();
        }else if (vId == R.id.btn_custom_wlwc) {
            // CT studies get the list of fixed presets; every other modality, including a null
            // one, goes straight to free entry.
            if (modality != null && "CT".equals(modality)) {
                showWlwcDialog();
            } else {
                showCustomWlwcDialog();
            }
        }
    }

    @Override
    public void onRvItemClick(int position) {
        // A click on the already selected thumbnail is ignored in the one-pane layout. In the
        // two-pane layout it still reloads, because the selected pane may be showing a series
        // other than the highlighted one.
        if (seriesIndex != position || windowLayout != 0) {

            seriesList.get(seriesIndex).setSelect(false);
            adapter.notifyItemChanged(seriesIndex);
            seriesList.get(position).setSelect(true);
            adapter.notifyItemChanged(position);
            seriesIndex = position;

            // The series loads into the selected pane after its window state is reset; with no
            // selected pane, only the thumbnail highlight changes.
            switch (selectedFragment) {
                case 1:
                    if (firstImageFragment != null) {
                        firstImageFragment.resetWindowState();
                        firstImageFragment.loadSeries(position, true, -1);
                    }
                    break;
                case 2:
                    if (secondImageFragment != null) {
                        secondImageFragment.resetWindowState();
                        secondImageFragment.loadSeries(position, true, -1);
                    }
                    break;
            }
        }
    }

    /**
     * Keys written here must match the keys read back in initViews; the series list and the image
     * settings travel as Parcelables.
     */
    public static ViewerFragment newInstance(String studyiuid, String modality,
                                             ArrayList<SeriesListBen> seriesList,
                                             ImageSettingBen imageSettingBen,
                                             int currentSeriesIndex) {

        ViewerFragment fragment = new ViewerFragment();
        Bundle args = new Bundle();
        args.putString("studyiuid", studyiuid);
        args.putString("modality", modality);
        args.putParcelableArrayList("SeriesList", seriesList);
        args.putParcelable("ImageSettingBen", imageSettingBen);
        args.putInt("currentSeriesIndex", currentSeriesIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a numbered action to the selected pane through dispatchFragmentAction, or shows a
     * toast when no pane is selected.
     */
    private void performAction(int action) {
        switch (selectedFragment) {
            case 1:
                if (firstImageFragment != null)
                    dispatchFragmentAction(firstImageFragment, action);
                break;
            case 2:
                if (secondImageFragment != null)
                    dispatchFragmentAction(secondImageFragment, action);
                break;
            default:
                showToast(R.string.a_viewer_qxzck);
                break;
        }
    }

    /**
     * Creates fresh panes for the given layout, sizes them through the shared imageSetting and
     * registers selectListener on each. The listener is set after commit, which only schedules the
     * transaction, so it is in place before the pane runs.
     */
    private void loadLayout(int windowLayout, ImageBen imageBen) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (windowLayout) {
            case 0:
                // The same imageSetting object is passed to every pane, so its width and height
                // are rewritten before each newInstance call.
                imageSetting.setWidth(screenWidth);
                imageSetting.setHeight(screenHeight);
                firstImageFragment = ViewerImageFragment.newInstance(imageSetting, imageBen, studyIuid, seriesList, 1);
                transaction.replace(R.id.fl_viewer_1x1, firstImageFragment, "Viewer1x1Fragment").commit();
                firstImageFragment.setSelectListener(selectListener);
                break;
            case 1:
                if (twoByOneStub != null)
                    twoByOneStub.setVisibility(View.VISIBLE);

                imageSetting.setWidth(screenWidth);
                // Both panes share half the available height: 1600 px gives each pane 800 px, and
                // 1601 px also gives 800 px through integer division.
                imageSetting.setHeight(screenHeight / 2);
                firstImageFragment = ViewerImageFragment.newInstance(imageSetting, imageBen, studyIuid, seriesList, 1);

                // The second pane gets its own ImageBen with the same image layout, so only the
                // series index differs from the first pane.
                ImageBen imageBencopy = new ImageBen();
                imageBencopy.setImagelayout(imageBen.getImagelayout());

                int selected;
                // On first load, the second pane shows series 1 when the first pane starts on
                // series 0 and a second series exists, and series 0 otherwise; starting index 2
                // gives 0, and so does a single-series list. After a layout change,
                // selectedFragment is -1, so the second pane gets -1.
                if (selectedFragment == 0) {
                    if (seriesIndex == 0 && seriesList != null && seriesList.size() > 1)
                        selected = 1;
                    else
                        selected = 0;
                } else
                    selected = -1;
                imageBencopy.setSeriesIndex(selected);

                secondImageFragment = ViewerImageFragment.newInstance(imageSetting, imageBencopy, studyIuid, seriesList, 2);
                transaction.replace(R.id.fl_2x1_1, firstImageFragment, "Viewer1x1Fragment")
                        .replace(R.id.fl_2x1_2, secondImageFragment, "Viewer1x2Fragment").commit();
                firstImageFragment.setSelectListener(selectListener);
                secondImageFragment.setSelectListener(selectListener);
                break;
        }
    }

    /**
     * Unlike the other toolbar actions, modes go to every existing pane regardless of which one is
     * selected.
     */
    private void setDisplayMode(ImageMode mode) {
        if (firstImageFragment != null)
            firstImageFragment.setDisplayMode(mode);
        if (secondImageFragment != null)
            secondImageFragment.setDisplayMode(mode);
    }

    /**
     * Maps the action codes used by onClick: 1 resets, 2 inverts, 3 rotates, 4 hands over the play
     * checkbox, and 5 releases the viewer and hides the magnifier; other codes do nothing.
     */
    private void dispatchFragmentAction(ViewerImageFragment fragment, int action) {
        switch (action) {
            case 1:
                fragment.resetImage();
                break;
            case 2:
                fragment.invertImage();
                break;
            case 3:
                fragment.rotateImage();
                break;
            case 4:
                fragment.handleCheckBox(playBox);
                break;
            case 5:
                fragment.releaseViewer();
                fragment.hideMagnifier();
                break;
        }
    }

    /**
     * Relies on seriesList, userInfo and seriesIndex set in initViews. The adapter must exist
     * before bindClickListeners registers on it, and the panes are loaded last.
     */
    @Override
    protected void initData() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewerList.setLayoutManager(layoutManager);
        adapter = new ViewerRVAdapter(getActivity(), seriesList,
                userInfo.getThumbWidth(), userInfo.getThumbHeight());
        viewerList.setAdapter(adapter);
        // Starts the strip at the series chosen by the caller.
        viewerList.scrollToPosition(seriesIndex);

        bindClickListeners();
        initViewer();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_fragment_viewer;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casting the host context to OnPatientListener may fail; the failure is only logged, and
        // patientListener stays null.
        try {
            patientListener = (OnPatientListener) context;
        } catch (Exception e) {
            AppLog.debug("OnTitleListene", "异常");
        }
    }

    /**
     * Finds every toolbar view first, then reads the arguments; when the arguments are missing it
     * stops after the toast, leaving the series fields and sizes unset.
     */
    @Override
    protected void initViews(View view) {
        wlwcBox = view.findViewById(R.id.btn_wlwc);
        zoomBox = view.findViewById(R.id.btn_zoom);
        translationBox = view.findViewById(R.id.btn_translation);
        magnifierBox = view.findViewById(R.id.btn_magnifier);
        playBox = view.findViewById(R.id.btn_play);
        resetBox = view.findViewById(R.id.btn_reset);
        invertBox = view.findViewById(R.id.btn_invert);
        rotationBox = view.findViewById(R.id.btn_rotation);
        windowLayoutBox = view.findViewById(R.id.btn_window_layout);
        imageLayoutBox = view.findViewById(R.id.btn_image_layout);
        locationBox = view.findViewById(R.id.btn_location);
        customWlwcBox = view.findViewById(R.id.btn_custom_wlwc);
        viewerList = view.findViewById(R.id.rv_viewer);


        Bundle arguments = getArguments();

        //传递失败不处理
        if (arguments == null) {
            showToast(R.string.a_viewer_tpclcc);
            return;
        }

        studyIuid = arguments.getString("studyiuid");
        modality = arguments.getString("modality");
        seriesList = arguments.getParcelableArrayList("SeriesList");
        imageSetting = arguments.getParcelable("ImageSettingBen");
        seriesIndex = arguments.getInt("currentSeriesIndex");
        // The starting window and image layouts come from imageSetting, so the arguments must
        // contain it.
        windowLayout = imageSetting.getWindowLayout();
        imageLayout = imageSetting.getImageLayout();

        userInfo = UserSession.USER.getUser();
        int itemHeight = userInfo.getThumbHeight();
        // The strip is one thumbnail high plus 2dp: a 120 px thumbnail with 2dp at 3 px per dp
        // gives 126 px.
        int rvHeight = itemHeight + DisplayUtils.dp2px(getActivity(), 2f);
        ViewGroup.LayoutParams lpList = viewerList.getLayoutParams();
        lpList.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpList.height = rvHeight;
        viewerList.setLayoutParams(lpList);

        twoByOneStub = view.findViewById(R.id.vs_2x1);
        screenWidth = DisplayUtils.getScreenWidth(getActivity());
                // Pane height excludes the strip and a further fixed 124dp. With a 1920 px screen,
                // a 126 px strip and 124dp at 3 px per dp (372 px), the panes get 1422 px.
                screenHeight = DisplayUtils.getScreenHeight(getActivity()) - rvHeight
                        -DisplayUtils.dp2px(getActivity(),124f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
