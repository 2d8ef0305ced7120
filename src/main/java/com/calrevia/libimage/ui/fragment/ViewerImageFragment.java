/*
 * Shows one image series of a study in a ViewPager, one page per image or tile group, and reloads
 * the current page from the server whenever its display state changes. Window width and level,
 * pan, zoom, rotation, inversion and presets live in fields, and buildImageUrl appends them to
 * every page URL, so gestures, toolbar calls and page changes all end in loadImage with a rebuilt
 * URL. Drags measure against baseline copies that are refreshed when a gesture ends, and a busy
 * flag cleared by the loader allows one reload at a time. The state can be exported to and
 * restored from an ImageBen, and touches report this fragment's window, series and page count to
 * an OnSelectFragment listener. initData relies on views found in initViews, and it calls
 * initListeners before loadSeries because loadSeries starts the fade animation built there.
 */
package com.calrevia.libimage.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calrevia.libbase.base.BaseFragment;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.AsyLoadImageListener;
import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.libimage.R;
import com.calrevia.libimage.util.ImageMode;
import com.calrevia.libimage.util.ImagePlayer;
import com.calrevia.libimage.bean.ImageBen;
import com.calrevia.libimage.bean.ImageSettingBen;
import com.calrevia.libimage.bean.SeriesListBen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ViewerImageFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener {
    /**
     * Index of this viewer window, taken from the arguments; it is compared with the player's
     * start index to tell whether this window is the one playing.
     */
    int fragmentId;
    private ImageSettingBen imageSetting;
    private String studyUid;
    /**
     * Callbacks that syncSelection fires in a fixed order: window index first, then series index,
     * then page count.
     */
    public interface OnSelectFragment{
        void selectFragment(int windowIndex);
        void selectSeriesIndex(int seriesIndex);
        void selectWindowPageNum(int pageNum);
    }
    private OnSelectFragment selectListener;
    /**
     * Current gesture mode; the touch listener treats null as DEFAULT.
     */
    ImageMode displayMode;
    private ArrayList<SeriesListBen> seriesList;
    /**
     * -1 means no series is loaded; checkAndShowError refuses every image action in that state.
     */
    private int seriesIndex = -1;
    /**
     * Zero-based position in imageUrls; loadSeries remaps it when the tiling changes.
     */
    int pageIndex = 0;
    private int layoutType = 0;//1:1x1,2:1x2,3:2x1,4:2x2
    private boolean inverted=false;
    private boolean presets=false;

     /**
      * Window width sent as ww; 0 counts as default in isDefaultState.
      */
     int windowWidth=0;

     int windowLevel=0;

     /**
      * Baseline for the window drag: a move adds its offset to this value, and it only takes the
      * new value on ACTION_UP, so each gesture starts from where the last one ended.
      */
     int windowWidthTmp=0;

     int windowLevelTmp=0;

     /**
      * Pan offset sent as mx; panXTmp below is its drag baseline, used the same way as
      * windowWidthTmp.
      */
     int panX=0;

     int panXTmp=0;

     int panY=0;

     int panYTmp=0;

     /**
      * Zoom value sent as scale, with zoomScaleTmp as its drag baseline.
      */
     int zoomScale=0;

     int zoomScaleTmp=0;

    private int rotateAngle=0;

    /**
     * Set on the first handled move and cleared by loadImage's onLoadEnd or by ACTION_UP, so moves
     * that arrive while a reload is running are dropped instead of queueing more requests.
     */
    boolean gestureBusy=false;

    private int instanceCount;
    private int viewWidth;
    private int viewHeight;
    /**
     * Number of pages for the current series and tiling, computed in loadSeries.
     */
    private int pageCount;
     ArrayList<String> imageUrls;
    private RelativeLayout rootLayout;
     View pageView;
     ViewPager viewPager;
    AppCompatTextView indexText;
    private AppCompatImageView bottomButton, topButton;
    private AnimationSet fadeAnimation;
    /**
     * Set from the setting's isNxtCache flag; when true, page changes reset the display state and
     * the pager keeps two pages offscreen.
     */
    boolean nxtCache =false;
    private ViewerImagePagerAdapter pagerAdapter;
    private UserInfo userInfo;

    /**
     * Lens drawables for magnifier mode; all three of these and magnifierMatrix must be non-null
     * before a move draws the lens.
     */
    ShapeDrawable magnifierShape, magnifierBorder;
    Matrix magnifierMatrix;
    /**
     * cachedBitmap is the plain page image put back when the finger lifts; sourceBitmap is copied
     * as the background of each lens frame.
     */
    Bitmap sourceBitmap, cachedBitmap;
    /**
     * Lens radius in pixels; initData replaces this default based on the view size.
     */
    int magnifierRadius=200;
    /**
     * Touch-down position; move offsets are measured from it.
     */
    float touchDownX, touchDownY;
    private AppCompatSeekBar speedSeekBar;

    /**
     * Touch handler set on each page image through the pager adapter; it turns drags into state
     * changes and reloads according to displayMode.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The window whose id equals the player start index only takes the selection and
            // swallows the touch, so no gesture changes an image while it plays.
            if (fragmentId == ImagePlayer.VIEWERIMAGE.getStartIndex()) {
                viewPager.requestDisallowInterceptTouchEvent(true);
                syncSelection();
                return true;
            }
            if(displayMode==null){
                displayMode =ImageMode.DEFAULT;
            }
            // Only DEFAULT (and any mode not listed) returns false, which lets the pager take the
            // touch and swipe; every other mode blocks interception so the drag reaches the cases
            // below. Every mode except MAGNIFIER drops any magnifier state first.
            switch (displayMode){
                case DEFAULT:
                    viewPager.requestDisallowInterceptTouchEvent(false);
                    if(cachedBitmap!=null||magnifierShape!=null) {
                        recycleBitmaps();
                    }
                    return false;
                case WLWC:
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    if(cachedBitmap!=null||magnifierShape!=null) {
                        recycleBitmaps();
                    }
                    break;
                case ZOOM:
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    if(cachedBitmap!=null||magnifierShape!=null) {
                        recycleBitmaps();
                    }
                    break;
                case TRANSLATION:
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    if(cachedBitmap!=null||magnifierShape!=null) {
                        recycleBitmaps();
                    }
                    break;
                case MAGNIFIER:
                    viewPager.requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    viewPager.requestDisallowInterceptTouchEvent(false);
                    return false;
            }
            ImageView curImageView=(ImageView) view;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    syncSelection();
                    touchDownX=event.getX();
                    touchDownY=event.getY();
                    // The magnifier image is fetched on the first touch-down that finds the lens
                    // parts missing; until it arrives, moves return early.
                    if(displayMode==ImageMode.MAGNIFIER&&(magnifierMatrix==null||magnifierShape==null||magnifierBorder==null)) {
                        loadMagnifierImage();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Committing the live values to the baselines here makes the next drag
                    // continue from the current picture rather than from the state before this
                    // gesture.
                    switch (displayMode){
                        case WLWC:
                            windowWidthTmp=windowWidth;
                            windowLevelTmp=windowLevel;
                            break;
                        case ZOOM:
                            zoomScaleTmp=zoomScale;
                            break;
                        case TRANSLATION:
                            panXTmp=panX;
                            panYTmp=panY;
                            break;
                        case MAGNIFIER:
                            // Replaces the last lens frame with the plain image.
                            if(cachedBitmap!=null){
                                curImageView.setImageBitmap(cachedBitmap);
                            }
                            break;
                        default:
                            break;
                    }
                    gestureBusy=false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only one reload is started per busy cycle; later moves are ignored until the
                    // load ends.
                    if (!gestureBusy) {
                        gestureBusy=true;
                        switch (displayMode){
                            case WLWC:
                                // Horizontal drag changes width and vertical drag changes level.
                                // Example: windowWidthTmp 400, down at x 100, move to x 150 gives
                                // windowWidth 450.
                                windowWidth=(int)(windowWidthTmp + (event.getX()-touchDownX));
                                windowLevel = (int)(windowLevelTmp + (event.getY()-touchDownY));
                                break;
                            case ZOOM:
                                zoomScale = (int)(zoomScaleTmp + (event.getY()-touchDownY));
                                break;
                            case TRANSLATION:
                                // Pan moves opposite to the finger: dragging 30 pixels right from
                                // panXTmp 0 gives panX -30.
                                panX = (int)(panXTmp -(event.getX()-touchDownX));
                                panY = (int)(panYTmp -  (event.getY()-touchDownY));
                                break;
                            case MAGNIFIER:
                                if(magnifierMatrix!=null&&magnifierShape!=null&&magnifierBorder!=null) {
                                    // the magnifier is drawn one radius above the finger
                                    int centerX = (int) event.getX();
                                    // With ShapeDrawable drawing relative to its bounds, this
                                    // translation puts point (2·centerX, 2·centerY) of the
                                    // shader's image at the lens centre, which fits the doubled
                                    // size requested by loadMagnifierImage. Example: radius 200,
                                    // finger at (300,700) gives centre (300,500), translate
                                    // (-400,-800), and lens-local (200,200) shows image point
                                    // (600,1000).
                                    int centerY = (int) event.getY() - magnifierRadius;
                                    magnifierMatrix.setTranslate(magnifierRadius - centerX * 2, magnifierRadius - centerY * 2);
                                    magnifierShape.getPaint().getShader().setLocalMatrix(magnifierMatrix);
                                    magnifierShape.setBounds(centerX - magnifierRadius, centerY - magnifierRadius,
                                            centerX + magnifierRadius, centerY + magnifierRadius);
                                    magnifierBorder.setBounds(centerX - magnifierRadius, centerY - magnifierRadius,
                                            centerX + magnifierRadius, centerY + magnifierRadius);
                                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                        // Each move draws a fresh RGB_565 copy of the source plus
                                        // the lens, so earlier lens frames never build up on one
                                        // bitmap.
                                        Bitmap cBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                                        Canvas canvas = new Canvas(cBitmap);
                                        canvas.drawBitmap(sourceBitmap, 0, 0, null);
                                        magnifierShape.draw(canvas);
                                        magnifierBorder.draw(canvas);
                                        curImageView.setImageBitmap(cBitmap);
                                    }
                                    // Magnifier moves are drawn locally without a server request,
                                    // so the busy flag is cleared at once.
                                    gestureBusy=false;
                                    return true;
                                }else{
                                    return true;
                                }
                            default:
                                gestureBusy=false;
                                return true;
                        }
                        // Reached only for WLWC, ZOOM and TRANSLATION; reloads the current page
                        // with the changed values.
                        loadImage(curImageView, buildImageUrl(imageUrls.get(pageIndex)),null ,false);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    ImageCropHandler handler = new ImageCropHandler(this);

    /**
     * Builds the index-text fade and wires the pager and the previous/next buttons; initData calls
     * it before loadSeries, which starts this animation.
     */
    private void initListeners() {
        // Two-second fade of the page label from opaque to clear, shown at start and hidden again
        // at the end.
        fadeAnimation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        fadeAnimation.addAnimation(alphaAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                indexText.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                indexText.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewPager.addOnPageChangeListener(this);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAndShowError()){
                    return;
                }
                if (nxtCache) {
                    resetWindowState();
                }
                // Wraps to the first page after the last. Example: 10 pages with pageIndex 9 gives
                // 0.
                int nextIndex = pageIndex == imageUrls.size() - 1 ? 0 : pageIndex + 1;
                viewPager.setCurrentItem(nextIndex, false);
            }
        });
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAndShowError()){
                    return;
                }
                if (nxtCache) {
                    resetWindowState();
                }
                // Wraps to the last page before the first. Example: 10 pages with pageIndex 0
                // gives 9.
                int previousIndex = pageIndex == 0 ? imageUrls.size() - 1 : pageIndex - 1;
                viewPager.setCurrentItem(previousIndex, false);
            }
        });
    }
    /**
     * Tells the listener this window was touched, with its series and page count; nothing is sent
     * when no listener is set.
     */
    void syncSelection(){
        if(selectListener!=null){
            selectListener.selectFragment(fragmentId);
            selectListener.selectSeriesIndex(seriesIndex);
            selectListener.selectWindowPageNum(pageCount);
        }
    }
    /**
     * Returns true and shows a toast when this window is the playing one or has no series, so
     * callers can return at once; the playing check comes first.
     */
    boolean checkAndShowError(){
        if(fragmentId==ImagePlayer.VIEWERIMAGE.getStartIndex()){
            showToast(R.string.a_viewer_dqckbfzt);
            return true;
        }
        if(seriesIndex==-1){
            showToast(R.string.a_viewer_dqckmytx);
            return true;
        }
        return false;
    }

    /**
     * The bundle keys here must match the ones read in initData.
     */
    public static ViewerImageFragment newInstance(ImageSettingBen imageSetting, ImageBen imageBen, String studyUid,
                                                  ArrayList<SeriesListBen> seriesList,int fragmentID) {
        ViewerImageFragment fragment = new ViewerImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ImageSettingBen", imageSetting);
        bundle.putParcelable("ImageBen", imageBen);
        bundle.putString("studyiuid", studyUid);
        bundle.putParcelableArrayList("serList", seriesList);
        bundle.putInt("fragmentID", fragmentID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The flag from isDefaultState is passed to the shared loader with each request. The progress
     * bar and wait dialog are optional and are hidden again in onLoadEnd, which also clears
     * gestureBusy so the next drag can reload.
     */
    void loadImage(final ImageView imageView, final String url,
                           final ProgressBar progressBar,final boolean showWaitDialog) {
        ImageLoader.CACHE.loadImage(imageView, url, 0, true,isDefaultState(), new AsyLoadImageListener() {
            @Override
            public void onLoadStart() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(showWaitDialog){
                    showWaitDialog(R.string.a_viewer_zzcltp);
                }
            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {

            }

            @Override
            public void onLoadEnd() {
                gestureBusy = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if(showWaitDialog){
                    hideLoading();
                }
            }

            @Override
            public void onLoadError(String url, String error) {
                // A failed load only triggers the network check; the image view keeps what it
                // showed before.
                checkNetwork();
            }
        });
    }

    /**
     * Copies the display state of the given bean into the fields.
     */
    private void applyImageBen(ImageBen imageBen){
        // Pairs with getImageBen: every field that method writes is read back here.
        windowWidth = imageBen.getWw();
        windowLevel = imageBen.getWl();
        windowWidthTmp=imageBen.getWw_tmp();
        windowLevelTmp=imageBen.getWl_tmp();
        panX = imageBen.getMx();
        panY = imageBen.getMy();
        panXTmp= imageBen.getMx_tmp();
        panYTmp= imageBen.getMy_tmp();
        zoomScale=imageBen.getScale();
        zoomScaleTmp=imageBen.getScale_tmp();
        rotateAngle=imageBen.getAg();
        seriesIndex=imageBen.getSeriesIndex();
        pageIndex = imageBen.getVpIndex();
        layoutType = imageBen.getImagelayout();
        // Any value other than 1 counts as not inverted; presets below follow the same rule.
        if(imageBen.getInvert()==1){
            inverted=true;
        }else {
            inverted=false;
        }
        if(imageBen.getPresets()==1){
            presets=true;
        }else{
            presets=false;
        }
    }
    /**
     * Appends the user identity, view size and every display field as query parameters; the base
     * URL must already hold a query string, as the URLs from loadSeries do. Booleans are written
     * as true or false.
     */
    String buildImageUrl(String url){
        url = url + "&uid=" + userInfo.getUid()+ "&cookie=" + userInfo.getCookie()+
                "&deviceid=" + userInfo.getDeviceId()
                + "&device=" + userInfo.getDevice()
                + "&version=" + userInfo.getVersion()
                + "&width=" + viewWidth
                + "&height=" + viewHeight
                + "&invert=" + inverted
                + "&ww=" + windowWidth
                + "&wl=" + windowLevel
                + "&mx=" + panX
                + "&my=" +panY
                + "&scale=" +zoomScale
                + "&ag=" +rotateAngle
                +"&presets="+presets;
        return url;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            imageSetting = bundle.getParcelable("ImageSettingBen");
            if (imageSetting == null) {
                showToast(R.string.a_viewer_tpclcc);
            } else {
                ImageBen imageBen = bundle.getParcelable("ImageBen");
                studyUid = bundle.getString("studyiuid");
                seriesList = bundle.getParcelableArrayList("serList");
                viewWidth = imageSetting.getWidth();
                viewHeight = imageSetting.getHeight();
                nxtCache = (imageSetting.getIsNxtCache() == 1);
                // Without a saved bean the window starts empty with the setting's layout; with
                // one, the whole display state, series and page are restored.
                if (imageBen == null) {
                    seriesIndex=-1;
                    layoutType = imageSetting.getImageLayout();
                } else {
                    applyImageBen(imageBen);
                }
                fragmentId=bundle.getInt("fragmentID");
                int size;
                // The lens radius follows the shorter side: below 270 it is fixed at 60, otherwise
                // about 0.218 of it. Example: 1080 gives 235, while 270 gives 58.
                if(viewWidth < viewHeight) {
                    size=viewWidth;
                } else {
                    size=viewHeight;
                }
                if(size<270){
                    magnifierRadius=60;
                }else {
                    magnifierRadius = (int) (size * 0.2180232558139535);
                }

                initListeners();
                if(seriesIndex!=-1){
                    loadSeries(seriesIndex,false,layoutType);
                }
                // Only reports the selection on touch-down and returns false, so the pager still
                // handles its own swipes.
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                syncSelection();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                if (fragmentId == 1) {
                    syncSelection();
                }
            }
        } else {
            showToast(R.string.a_viewer_tpclcc);
        }
    }
    /**
     * Exports the current state into a new bean, with invert and presets stored as 1 or 0, so
     * applyImageBen can restore it later.
     */
    public  ImageBen getImageBen(){
        ImageBen imageBen =new ImageBen();
        imageBen.setWw(windowWidth);
        imageBen.setWl(windowLevel);
        imageBen.setWl_tmp(windowLevelTmp);
        imageBen.setWw_tmp(windowWidthTmp);
        imageBen.setMx(panX);
        imageBen.setMy(panY);
        imageBen.setMx_tmp(panXTmp);
        imageBen.setMy_tmp(panYTmp);
        imageBen.setScale(zoomScale);
        imageBen.setScale_tmp(zoomScaleTmp);
        imageBen.setAg(rotateAngle);
        imageBen.setSeriesIndex(seriesIndex);
        imageBen.setVpIndex(pageIndex);
        imageBen.setImagelayout(layoutType);
        if(inverted){
            imageBen.setInvert(1);
        }else {
            imageBen.setInvert(0);
        }
        if(presets){
            imageBen.setPresets(1);
        }else{
            imageBen.setPresets(0);
        }
        return imageBen;
    }
    /**
     * Returns all display values to zero or false, so isDefaultState is true afterwards, and drops
     * magnifier state; the page image is not reloaded here.
     */
    public void resetWindowState(){
        windowWidth=0;
        windowLevel=0;
        windowWidthTmp=0;
        windowLevelTmp=0;
        panX=0;
        panY=0;
        panXTmp=0;
        panYTmp=0;
        zoomScale=0;
        zoomScaleTmp=0;
        rotateAngle=0;
        inverted=false;
        presets=false;
        gestureBusy=false;
        recycleBitmaps();
    }
    /**
     * Resets the state and reloads the current page with a wait dialog; it also hides the speed
     * bar and skips the reload when no page view is set.
     */
    public void resetImage() {
        if(checkAndShowError()){
            return;
        }
        resetWindowState();
        if(speedSeekBar !=null){
            speedSeekBar.setVisibility(View.GONE);
        }
        if (pageView != null) {
            ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_vp);
            loadImage(imageView, buildImageUrl(imageUrls.get(pageIndex)),null ,true);
        }
    }

    /**
     * Toggles inversion and reloads the current page with the new value.
     */
    public void invertImage() {
        if(checkAndShowError()){
            return;
        }
        recycleBitmaps();
        inverted=!inverted;
        ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_vp);
        loadImage(imageView,buildImageUrl(imageUrls.get(pageIndex)),null ,true);
    }

    public void rotateImage() {
        if(checkAndShowError()){
            return;
        }
        recycleBitmaps();
        // Steps by 90 degrees and wraps once past 360: 0, 90, 180, 270, 360, then back to 90.
        rotateAngle=rotateAngle+90;
        if(rotateAngle>360){
            rotateAngle=90;
        }

        ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_vp);
        loadImage(imageView,buildImageUrl(imageUrls.get(pageIndex)),null ,true);
    }
    /**
     * Only drops references, and only when cachedBitmap is set; with cachedBitmap null the other
     * magnifier fields stay as they are.
     */
    public void recycleBitmaps(){
        if(cachedBitmap!=null) {
            magnifierMatrix = null;
            sourceBitmap = null;
            cachedBitmap = null;
            magnifierShape = null;
            magnifierBorder=null;
        }
    }
    /**
     * Puts the plain image back over any lens still drawn, then drops the magnifier state.
     */
    public void hideMagnifier(){
        if(cachedBitmap!=null&&pageView!=null){
            ((ImageView) pageView.findViewById(R.id.iv_vp)).setImageBitmap(cachedBitmap);
        }
        recycleBitmaps();
    }
    /**
     * Requests the current page at twice the view size for the lens, then sends the decoded bitmap
     * (message 8) or a failure (message 6) to handler, since the callback runs off the main
     * thread.
     */
    public void loadMagnifierImage(){
        // The size is doubled just for this URL and restored right after, so later page URLs keep
        // the normal size. Example: 540x960 is requested as 1080x1920.
        viewWidth = viewWidth*2;
        viewHeight = viewHeight*2;
        String url=buildImageUrl(imageUrls.get(pageIndex));
        viewWidth = viewWidth/2;
        viewHeight = viewHeight/2;
        showWaitDialog(R.string.a_viewer_zzcltp);
        ApiClient.API.getAsync(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 6;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is=null;
                try {
                    is = response.body().byteStream();
                    // If the stream cannot be reset, the body's stream is opened again and
                    // decoding goes on.
                    try {
                        is.reset();
                    } catch (IOException e) {
                        is = response.body().byteStream();
                    }
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

                    Message message = Message.obtain();
                    message.what = 8;
                    message.obj = bitmap;
                    handler.sendMessage(message);
                }catch (Exception | OutOfMemoryError e){
                    System.gc();
                    Runtime.getRuntime().gc();
                    Message message = Message.obtain();
                    message.what = 6;
                    handler.sendMessage(message);
                }finally {
                    // The stream is closed whether decoding worked or not.
                    if(is!=null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * True only when window, pan, zoom and rotation are zero and inversion is off; presets are not
     * part of this test.
     */
    public boolean isDefaultState(){
        return windowWidth==0&&windowLevel==0&&panX==0&&panY==0&&zoomScale==0&&rotateAngle==0&&inverted==false;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.a_fragment_viewerimage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }
    /**
     * Applies a fixed width and level, making them the drag baselines too so a later drag
     * continues from them, marks presets and reloads.
     */
    public void setWindowLevel(int windowWidth, int windowLevel) {
        if (checkAndShowError()) {
            return;
        }
        recycleBitmaps();
        this.windowWidth = windowWidth;
        this.windowLevel = windowLevel;
        windowWidthTmp = windowWidth;
        windowLevelTmp = windowLevel;
        presets=true;

        ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_vp);
        loadImage(imageView,buildImageUrl(imageUrls.get(pageIndex)),null ,true);
    }

    /**
     * Starts playback of the series, or unchecks the box and returns when this window cannot play
     * or has fewer than two pages. The last argument picks the play mode: 1 with no URL list when
     * pages are cached and the state is default, otherwise a URL list for every page built with
     * the current state, passed with 2 for the default state or 3 for a changed one.
     */
    public void handleCheckBox(AppCompatCheckBox playBox) {
        if(checkAndShowError()){
            playBox.setChecked(false);
            return;
        }
        if (pageCount < 2) {
            playBox.setChecked(false);
            showToast(R.string.a_viewer_txts);
            return;
        }
        ImageView ivVp = (ImageView) pageView.findViewById(R.id.iv_vp);
        if(nxtCache&&isDefaultState()) {
            // 播放功能
            ImagePlayer.VIEWERIMAGE.start(getActivity(), fragmentId, null,
                    playBox, ivVp, speedSeekBar,indexText, fadeAnimation,
                    viewPager, pageIndex, pageCount,1);
        }else{
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < pageCount; i++) {
                urls.add(buildImageUrl(imageUrls.get(i)));
            }
            if(isDefaultState()) {
                // 播放功能
                ImagePlayer.VIEWERIMAGE.start(getActivity(), fragmentId, urls,
                        playBox, ivVp, speedSeekBar, indexText,fadeAnimation,
                        viewPager, pageIndex, pageCount, 2);
            }else{
                ImagePlayer.VIEWERIMAGE.start(getActivity(), fragmentId, urls,
                        playBox, ivVp, speedSeekBar,indexText,
                        fadeAnimation, viewPager, pageIndex, pageCount, 3);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // Finds the views used by the other methods and loads the user whose fields buildImageUrl
        // and loadSeries read; the speed bar starts hidden.
        viewPager = (ViewPager) view.findViewById(R.id.vp_viewerimage);
        indexText = (AppCompatTextView) view.findViewById(R.id.tv_vp_index);
        bottomButton = (AppCompatImageView) view.findViewById(R.id.iv_bottom);
        topButton = (AppCompatImageView) view.findViewById(R.id.iv_top);
        rootLayout= (RelativeLayout)view.findViewById(R.id.rl_viewerimage);
        speedSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sb_speed);
        speedSeekBar.setVisibility(View.GONE);
        //--@加载用户信息
        userInfo = UserSession.USER.getUser();
    }

    public void setDisplayMode(ImageMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setSelectListener(OnSelectFragment selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Draws the pressed or normal frame background to mark whether this window is the selected
     * one.
     */
    public void setHighlight(boolean highlight){
        if(highlight){
            rootLayout.setBackgroundResource(R.drawable.a9_viewer_rv_pressed);
        }else{
            rootLayout.setBackgroundResource(R.drawable.a9_viewer_rv_normal);
        }
    }

    /**
     * Updates the index, fades in a label such as "3/10", then either resets the state when pages
     * are cached or reloads the selected page with the current state.
     */
    @Override
    public void onPageSelected(int index) {
        pageIndex = index;
        indexText.startAnimation(fadeAnimation);
        indexText.setText((pageIndex + 1) + "/" + pageCount);
        if(nxtCache) {
            resetWindowState();
        }else{
            // The page view is looked up by an id equal to its position; when none is found the
            // reload is skipped and only an error is logged.
            View view = viewPager.findViewById(index);
            if (view == null) {
                AppLog.error("ViewerImageFragment","onPageSelected获取view异常了");
            } else {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_vp);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_vp);
                loadImage(imageView, buildImageUrl(imageUrls.get(index)), progressBar, false);
            }
        }
    }
    /**
     * 加载患者序列的图像
     */
    public void loadSeries(int seriesIndex,boolean currentPage,int layoutType) {
        // With no series the hosting activity is finished. A layoutType of -1 keeps the current
        // tiling, and currentPage true restarts at the first page.
        if(seriesList==null||seriesList.isEmpty()){
            getActivity().finish();
            return;
        }
        if(fragmentId==ImagePlayer.VIEWERIMAGE.getStartIndex()){
            ImagePlayer.VIEWERIMAGE.stop();
        }
        this.seriesIndex=seriesIndex;
        if(currentPage){
            pageIndex=0;
        }
        instanceCount = seriesList.get(this.seriesIndex).getNumberofinstances();
        // Layouts outside 1 to 4, such as the initial 0, count as one image per page and use the
        // "1x1" layout.
        int oldTiledCount=1,newTiledCount=1;
        switch (this.layoutType){
            case 1:
                oldTiledCount=1;
                break;
            case 2:
                oldTiledCount=2;
                break;
            case 3:
                oldTiledCount=2;
                break;
            case 4:
                oldTiledCount=4;
                break;
        }
        String tileLayout="1x1";
        if(layoutType!=-1){
            this.layoutType=layoutType;
        }
        switch (this.layoutType){
            case 1:
                newTiledCount=1;
                tileLayout="1x1";
                break;
            case 2:
                newTiledCount=2;
                tileLayout="1x2";
                break;
            case 3:
                newTiledCount=2;
                tileLayout="2x1";
                break;
            case 4:
                newTiledCount=4;
                tileLayout="2x2";
                break;
        }
        // Rounds up so a partial last page still gets a page. Example: 10 images at 2x2 give 3
        // pages.
        pageCount = (int) Math.ceil((double)instanceCount/(double)newTiledCount);
        // This maps the old page position to the new tiling, onto the page that holds its first
        // image. this.layoutType still holds the old layout when oldTiledCount is chosen above.
        // Example: page 5 at 1x1 becomes floor(5*1/4) = page 1 at 2x2.
        pageIndex= (int) Math.floor((double)pageIndex*oldTiledCount/(double)newTiledCount);
        String imageType=imageSetting.getDicomType();
        ArrayList<String> tmpUrls = new ArrayList<String>();
        String currentSeriesUid = seriesList.get(this.seriesIndex).getSeriesiuid();
        // One URL per page, using the page number and tiling; buildImageUrl adds the display state
        // when a page is loaded.
        for (int i = 0; i < pageCount; i++) {
            String url = userInfo.getBaseUrl()
                    +"/Mobile/ImageViewer.ashx?ImageType="+imageType+"&studyiuid="+studyUid
                    +"&seriesiuid="+currentSeriesUid
                    +"&index="+i+"&layout="+tileLayout;
            tmpUrls.add(url);
        }
        imageUrls=tmpUrls;
        // A new adapter is set for every load, so the previous pages are replaced.
        pagerAdapter = new ViewerImagePagerAdapter(this,getActivity(), imageUrls, touchListener);
        viewPager.setAdapter(pagerAdapter);

        indexText.startAnimation(fadeAnimation);
        indexText.setText((pageIndex + 1) + "/" + pageCount);
        // Moving to the remapped page is delayed by 50 ms, after the new adapter has been set.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(pageIndex, false);
            }
        }, 50);
        if(nxtCache) {
            viewPager.setOffscreenPageLimit(2);
        }
    }

    /**
     * Reloads the same series with the new tiling, then reports the new page count, which
     * loadSeries has just computed.
     */
    public void setLayout(int tile) {
        if(checkAndShowError()){
            return;
        }
        recycleBitmaps();
        loadSeries(seriesIndex,false,tile);
        if(selectListener!=null)
            selectListener.selectWindowPageNum(pageCount);
    }

    /**
     * The spinner position counts from 1, so it is turned into a zero-based page.
     */
    public void setCurrentPage(int spinnerPosition) {
        if(checkAndShowError()){
            return;
        }
        recycleBitmaps();
        viewPager.setCurrentItem(spinnerPosition-1);
    }

    /**
     * Playback is stopped whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseViewer();
    }

    public void releaseViewer() {
        ImagePlayer.VIEWERIMAGE.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
