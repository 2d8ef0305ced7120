/*
 * Hosts one study's screens: a viewer tab, an apply tab and a report tab, switched by a radio
 * group through showFragment, which hides every fragment already created and then adds or shows
 * the chosen one, so each fragment is built once and kept. initData reads the series list, study
 * and start index from the launching intent, builds an ImageSettingBen from saved settings, shows
 * the viewer, locks the study on the server and registers a connectivity receiver. onDestroy
 * clears the study status and unregisters that receiver. The viewer is either a web or a native
 * fragment, picked by the saved load mode, which changeLoadMode can switch at run time. A toolbar
 * menu also fetches a share link and offers it through showShareMenu.
 */
package com.calrevia.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.calrevia.app.NoopCallbacks;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.libimage.bean.ImageSettingBen;
import com.calrevia.libimage.bean.SeriesListBen;
import com.calrevia.libimage.bean.StudyDataBen;
import com.calrevia.libimage.ui.fragment.ApplyFragment;
import com.calrevia.libimage.ui.fragment.OnPatientListener;
import com.calrevia.libimage.ui.fragment.ReportFragment;
import com.calrevia.libimage.ui.fragment.ViewerFragment;
import com.calrevia.libimage.ui.fragment.ViewerWebFragment;
import com.calrevia.network.NetworkChangeReceiver;
import com.calrevia.widget.DropDownMenu;
import com.calrevia.widget.GuideView;
import com.calrevia.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener, RadioGroup.OnCheckedChangeListener,OnPatientListener {

	/**
	 * Checking a button here runs onCheckedChanged, which maps the checked id to a fragment index.
	 */
	RadioGroup tabGroup;
	private ImageView moreButton;

	private FragmentManager fragmentManager;
	/**
	 * Holds the layout, image quality, window layout and prefetch flag built in initData, and is
	 * handed to each new ViewerFragment.
	 */
	private ImageSettingBen imageSetting;
	/**
	 * Index of the series to open first, taken from the intent with 0 as default; initData marks
	 * only that entry of seriesList as selected.
	 */
	private int currentSeriesIndex;

	/**
	 * Each fragment stays null until its tab is first shown, because showFragment creates them
	 * lazily; only the two viewer fields are set back to null, in changeLoadMode.
	 */
	private ViewerWebFragment viewerWebFragment;
	private ViewerFragment viewerFragment;
	private ApplyFragment applyFragment;
	private ReportFragment reportFragment;

	private ArrayList<SeriesListBen> seriesList;
	StudyDataBen studyData;
	private String modality;
	private Toolbar toolbar;

	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private NetworkChangeReceiver connectivityReceiver;
	

	
	  // 在FragmentManager隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // A tab that has never been opened has no fragment yet, so each hide is guarded by a null
        // check.
        if (viewerWebFragment != null) {
            transaction.hide(viewerWebFragment);
        }
        if (viewerFragment != null) {
        	transaction.hide(viewerFragment);
        }
        if (applyFragment != null) {
            transaction.hide(applyFragment);
        }
        if (reportFragment != null) {
            transaction.hide(reportFragment);
        }
    }
	
    /**
     * Item 0 is the viewer, 1 apply and 2 report; any other value only hides everything and
     * commits. For example, opening the report tab for the first time hides the viewer, creates a
     * ReportFragment from studyData and adds it to contentLayout, while a later visit only shows
     * the same instance, so its edits survive tab switches.
     */
    private void showFragment(int item) {
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	hideFragments(transaction);
        switch (item) {
	        case 0:
	            {
	            	// The saved load mode picks the web viewer or the native viewer; with the
	            	// literal compared first, a null mode falls to the native branch.
	            	if ("html5".equals(AppPrefs.USER.getLoadMode(this))) {
	            		if (viewerWebFragment == null) {
		            		viewerWebFragment = ViewerWebFragment.newInstance(studyData.getStudyiuid());
		            		transaction.add(R.id.contentLayout, viewerWebFragment);
		            	} else {
		            		transaction.show(viewerWebFragment);
		            	}	
	            	} else {
	            		if (viewerFragment == null) {
		            		// The native viewer gets the series list, image settings and start
		            		// index only here, at creation.
		            		viewerFragment = ViewerFragment.newInstance(studyData.getStudyiuid(), studyData.getModality(), seriesList,imageSetting, currentSeriesIndex);
		            		transaction.add(R.id.contentLayout, viewerFragment);
		            	} else {
		            		transaction.show(viewerFragment);
		            	}
	            	}
	            }
	            break;
	        case 1:
	            {
	            	if (applyFragment == null) {
	            		applyFragment = ApplyFragment.newInstance(studyData);
	            		transaction.add(R.id.contentLayout, applyFragment);
	            	} else {
	            		transaction.show(applyFragment);
	            	}
	            }
	            break;
	        case 2:
	            {
	            	if (reportFragment == null) {
	            		reportFragment = ReportFragment.newInstance(studyData);
	            		transaction.add(R.id.contentLayout, reportFragment);
	            	} else {
	            		transaction.show(reportFragment);
	            	}
	            }
	            break;
	        default:
	        	break;
    	}
    	// A single commit applies all the hides together with the one add or show.
    	transaction.commit();
    }

    /**
     * Opens a share dialog whose rows map by position: 0 QQ, 1 QZone, 2 Wechat, 3 WechatMoments, 4
     * SinaWeibo, 5 the QR code screen, 6 the clipboard, 7 the system share chooser. ShareSDK is
     * initialised on each call, before any platform is fetched.
     */
    final void showShareMenu(final String shareText) {
		final String shareTitle = getResources().getString(R.string.patient);
		ShareSDK.initSDK(this);
		final ShareDialog shareDialog = new ShareDialog(this);
		
		// One listener serves every platform share. Success and error are posted through UIHandler
		// to handleMessage, with what set to 1 and 4, so their toasts run on the UI thread; a
		// cancel only reaches NoopCallbacks.
		final PlatformActionListener platformListener = new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message msg = new Message();
				msg.what=4;
				UIHandler.sendMessage(msg, PatientActivity.this);
				NoopCallbacks.onReset("onError", action + "---"+t.getMessage());
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				NoopCallbacks.onReset("onComplete", action + "---");
				Message msg = new Message();
				msg.what=1;
				UIHandler.sendMessage(msg, PatientActivity.this);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				NoopCallbacks.onReset("onCancel", action + "---"+platform.getName());
			}
		};
		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Every target gets shareText as its text. Rows 0 and 1 add a title and
				// setTitleUrl, rows 2 and 3 add a title, setUrl and the app icon as image data,
				// and row 4 sends the text alone.
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setText(shareText);
				switch (position) {
				case 0:
					sp.setTitle(shareTitle);
					sp.setTitleUrl(shareText);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					Platform qq = ShareSDK.getPlatform (QQ.NAME);
					qq.setPlatformActionListener(platformListener);
					qq.share(sp);
				    break;
				case 1:
					sp.setTitle(shareTitle);
					sp.setTitleUrl(shareText);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					Platform qzone = ShareSDK.getPlatform (QZone.NAME);
					qzone.setPlatformActionListener(platformListener);
					qzone.share(sp);
					break;
				case 2:
					
					sp.setTitle(shareTitle);
					sp.setUrl(shareText);
					sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
					sp.setShareType(Platform.SHARE_WEBPAGE);
					Platform wx = ShareSDK.getPlatform (Wechat.NAME);
					wx.setPlatformActionListener(platformListener);
					wx.share(sp);
					break;
				case 3:
					sp.setTitle(shareTitle);
					sp.setUrl(shareText);
					sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
					sp.setShareType(Platform.SHARE_WEBPAGE);
					Platform qqf = ShareSDK.getPlatform (WechatMoments.NAME);
					qqf.setPlatformActionListener(platformListener);
					qqf.share(sp);
					break;
				case 4:
					sp.setShareType(Platform.SHARE_WEBPAGE);
					Platform sina = ShareSDK.getPlatform (SinaWeibo.NAME);
					sina.setPlatformActionListener(platformListener);
					sina.share(sp);
					break;
				case 5:
					// Passes the link under the "url" extra, which QRCodeActivity encodes into its
					// image.
					Intent mIntent = new Intent(PatientActivity.this,QRCodeActivity.class);
					mIntent.putExtra("url", shareText);
					startActivity(mIntent);
					break;
				case 6:
					// Before Honeycomb only the text clipboard API exists; newer versions set a
					// plain-text ClipData with no label.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(shareText);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setPrimaryClip(ClipData.newPlainText(null, shareText));
					}
					showToast("已复制到剪切板");
					break;
				case 7:
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "分享到"));
					break;
				default:
					break;
				}
				
				// The dialog closes after any row, including positions that match no case.
				shareDialog.dismiss();
			}
		});
		shareDialog.show();
    }
	
	/**
	 * Turns share results into toasts: 1 means success, 4 means error, and other codes do nothing.
	 * Returning false leaves the message marked as not handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
			{
				showToast("成功");
			} break;
			case 4:
			{
				showToast("异常");
			} break;
		}
		return false;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_patient;
	}

    /**
     * Listens for connectivity broadcasts; the receiver is kept in a field so that
     * unregisterNetworkReceiver can remove the same instance.
     */
    private void registerNetworkReceiver() {
    	IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	connectivityReceiver = new NetworkChangeReceiver();
    	registerReceiver(connectivityReceiver, intentFilter);
    }
    private void unregisterNetworkReceiver() {
    	unregisterReceiver(connectivityReceiver);
    }
	
	/**
	 * Detects unsaved report edits by joining the exam method, findings and conclusion texts and
	 * comparing the result with reportSummary. For example, a summary "AB" against fields "A", "B"
	 * and "" joins to "AB" and reports no change. It returns false when the report tab was never
	 * opened, when any of the three edit fields is null, or when reportSummary is null.
	 */
	private boolean hasUnsavedChanges() {
		boolean flag = false;
		if(reportFragment!=null){
			if (reportFragment.examMethodEdit != null && reportFragment.findingsEdit != null && reportFragment.conclusionEdit != null) {
				String text = reportFragment.examMethodEdit.getText().toString()+reportFragment.findingsEdit.getText().toString()+reportFragment.conclusionEdit.getText().toString();
				if (reportFragment.reportSummary != null) {
					if(!reportFragment.reportSummary.equals(text)){
						flag = true;
					}
				}
			}
		}

		return flag;
	}

	/**
	 * Not cancelable, so only its buttons close it: OK finishes the activity, and Cancel checks
	 * the report tab and shows the report fragment again so editing can go on.
	 */
	private void showExitConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_exit_title);
		builder.setIcon(R.drawable.alertdialog);
		builder.setMessage(getString(R.string.dialog_exit_exitlabel));
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						tabGroup.check(R.id.toolbarPatient);
						showFragment(2);
					}
				});
		builder.create().show();
	}
	/**
	 * Viewer 显示类型确认 html5 server
	 */
	@Override
	public void changeLoadMode(String newLoadMode) {
		// If the mode is unchanged, only a toast is shown. html5 is refused below KitKat.
		// Otherwise the new mode is saved, both viewer fragments are removed and nulled, and a
		// fresh viewer of the new kind is added.
		String oldLoadMode = AppPrefs.USER.getLoadMode(this);
		if( newLoadMode.equals(oldLoadMode) ) {
			showToast(R.string.loadmode_changed);
		}else {
			if( "html5".equals(newLoadMode) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ){
				showToast(R.string.loadmode_failed);
			}else{
				AppPrefs.USER.saveLoadMode(this, newLoadMode);
				FragmentTransaction trans = fragmentManager.beginTransaction();
				if(viewerWebFragment != null) {
					trans.remove(viewerWebFragment).commit();
					viewerWebFragment = null;
				}
				if(viewerFragment != null) {
					trans.remove(viewerFragment).commit();
					viewerFragment = null;
				}
				
				// A new transaction is begun here, because the previous one was already committed
				// during the removals.
				trans = fragmentManager.beginTransaction();
		        if ("html5".equals(newLoadMode)) {
		    		if (viewerWebFragment == null) {
		        		viewerWebFragment = ViewerWebFragment.newInstance(studyData.getStudyiuid());
		        		trans.add(R.id.contentLayout, viewerWebFragment);
		        	} else {
		        		trans.show(viewerWebFragment);
		        	}	
		    	} else {
		    		if (viewerFragment == null) {
			    		viewerFragment = ViewerFragment.newInstance(studyData.getStudyiuid(), studyData.getModality(), seriesList,imageSetting, currentSeriesIndex);
			    		trans.add(R.id.contentLayout, viewerFragment);
			    	} else {
			    		trans.show(viewerFragment);
			    	}
		    	}
				
				// Checks the viewer tab so the tab bar matches the newly added viewer.
				tabGroup.check(R.id.toolbarViewer);
		    	trans.commit();
			}
		}
	}
    
	@Override
	protected void initView() {
		// Wires the toolbar, the tab group and the more button, then fixes the saved load mode
		// before any viewer is built from it.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		moreButton = (ImageView) findViewById(R.id.toolbarMore);
		tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
		// 顶部Title
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		fragmentManager = getSupportFragmentManager();
		// 标签页
		tabGroup.setOnCheckedChangeListener(this);
		// 菜单
		moreButton.setOnClickListener(this);
		// 判定之前保存的loadmode是 server还是html5
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && "html5".equals(AppPrefs.USER.getLoadMode(this)) ){
			// 客户端android版本低于4.4 且之前 加载类型是html5
			AppPrefs.USER.saveLoadMode(this, "server");
		}
		// The guide appears only while the saved demo version is below 1 and then stores 1, so it
		// shows once. Posting it to the toolbar defers it to a later turn of the UI thread's
		// message queue.
		if(AppPrefs.USER.getViewerDemoVersion(this) < 1){
			toolbar.post(new Runnable() {
				@Override
				public void run() {
					new GuideView(PatientActivity.this, R.drawable.guide_viewer).show();
					AppPrefs.USER.saveViewerDemoVersion(PatientActivity.this, 1);
				}
			});

		}
	}


	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The launching screen supplies the extras "SeriesItem", "StudyBen" and
			// "currentSeriesIndex".
			seriesList = intent.getParcelableArrayListExtra("SeriesItem");
			studyData = intent.getParcelableExtra("StudyBen");
			currentSeriesIndex = intent.getIntExtra("currentSeriesIndex",0);
			if (seriesList != null && seriesList.size() > 0) {
				// Only the entry at currentSeriesIndex is marked selected; an index past the end
				// of the list selects no entry.
				for (int i = 0; i < seriesList.size(); i++) {
					if (currentSeriesIndex == i) {
						seriesList.get(i).setSelect(true);
					} else {
						seriesList.get(i).setSelect(false);
					}
				}
				modality = studyData.getModality();
			} else {
				// A missing or empty series list finishes the activity.
				finish();
			}
			
			// 布局、显示模式、缓存
			imageSetting = new ImageSettingBen();
			// Settings come from the "monovo_settings" file; image quality defaults to "JPEG".
			SharedPreferences settings = getSharedPreferences("monovo_settings", Context.MODE_PRIVATE);
			String mode = settings.getString("dicomImageQuality", "JPEG");
			imageSetting.setDicomType(mode);
			// 如果没有保存的布局 则 默认使用第一种布局 即layoutIndex=0;
			int layoutIndex = settings.getInt(modality, 0);
			// Layouts are saved per modality and zero-based, while ImageSettingBen takes them
			// one-based, so a saved 0, or none, becomes layout 1. The window layout is read from
			// the key modality plus "_win", with 0 as default.
			imageSetting.setImageLayout(layoutIndex + 1);
			imageSetting.setWindowLayout(settings.getInt(modality + "_win", 0));	
			// The next-series cache flag is passed on as 1 or 0.
			if (settings.getBoolean("isCaCheNext", false)) {
				imageSetting.setIsNxtCache(1);
			} else {
				imageSetting.setIsNxtCache(0);
			}
			// The viewer is shown only once imageSetting is complete, because the native viewer is
			// built from it.
			showFragment(0);

			// 如果当前User Seesion为空，需从preference拿出来
			if(UserSession.USER.getUser() == null) {
				// When the in-memory session is empty, the user is restored from preferences, so
				// lockStudy and the later share and clear calls have a user to send.
				UserInfo userInfo  =  AppPrefs.USER.loadUser(this);
				UserSession.USER.setUser(userInfo);
			}
			// Locks the study for this user; the empty callback adds no handling of its own.
			// onDestroy later sends clearStudyStatus for the same study.
			ApiClient.API.lockStudy(studyData.getStudyiuid(), UserSession.USER.getUser(), new ApiCallback() {
				});

			// 网络变化监听
			registerNetworkReceiver();
		}
	}

	@Override
	protected boolean shouldShowTitle() {
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// Hiding the keyboard needs a focused view's window token; with no focus, nothing happens.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 is the one toTemplateActivity uses, so template results go to the
		// report fragment when it exists; every other result goes to the base class.
		if (200 == requestCode && reportFragment != null) {
			reportFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
	
	@Override
	public void onBackPressed() {
		// Asks for confirmation only when the report has unsaved edits; otherwise the activity
		// closes at once.
		if (hasUnsavedChanges()) {
			showExitConfirmDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// Hides the keyboard first, so input opened in the apply or report tab does not stay over
		// the next tab. An unknown id falls back to the viewer.
		hideKeyboard();
		if (checkedId == R.id.toolbarViewer) {
			showFragment(0);
		} else if (checkedId == R.id.toolbarApply) {
			showFragment(1);
		} else if (checkedId == R.id.toolbarPatient) {
			showFragment(2);
		} else {
			showFragment(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.toolbarMore) {
			// Builds three rows from R.array.viewer_mode, using the keys "menu_icon" and
			// "menu_text", for the drop-down menu.
			final List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
			String[] titles = getResources().getStringArray(R.array.viewer_mode);
			
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("menu_icon", R.drawable.xj_export_mode_h5);
			map1.put("menu_text", titles[0]);
			menuList.add(map1);
			
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("menu_icon", R.drawable.xj_export_mode_server);
			map2.put("menu_text", titles[1]);
			menuList.add(map2);
			
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("menu_icon", R.drawable.xj_export_mode_share);
			map3.put("menu_text", titles[2]);
			menuList.add(map3);
			
			final DropDownMenu dropDownMenu = new DropDownMenu(this, menuList);
			dropDownMenu.show(v);
			dropDownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					dropDownMenu.dismiss();
					// Position 0 switches to the web viewer, 1 to the server viewer, and 2
					// requests a share link.
					switch(position){
					case 0:
						changeLoadMode("html5");
						break;
					case 1:
						changeLoadMode("server");
						break;
					case 2:
					{
						// The wait dialog is shown before the request, and onFinish hides it.
						showWaitDialog("请稍后");
						ApiClient.API.share(studyData.getStudyiuid(), UserSession.USER.getUser(), new ApiCallback() {
							@Override
							public void onFinish() {		
								super.onFinish();
								hideWaitDialog();
							}
							
							@Override
							public void onSuccess(String content) {
									super.onSuccess(content);
									try {
										// A status of "success" with a non-empty url opens the
										// share menu, while an empty url gives share_fail. A
										// status of "failed" shows the server's "msg". Any other
										// status gives a_tos_err_jx. A parse error or a missing
										// key throws JSONException and ends in share_fail.
										JSONObject object = new JSONObject(content);
										String status = object.getString("status");
										if("success".equals(status)) {
											String url = object.getString("url");
											if(TextUtils.isEmpty(url)) {
												showToast(R.string.share_fail);
											}else {
												showShareMenu(url);
											}
										}else if("failed".equals(status)) {
											String msg = object.getString("msg");
											showToast(msg);
										}else {
											showToast(R.string.a_tos_err_jx);
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
										showToast(R.string.share_fail);
									}
								
							}
							@Override
							public void onFailure(String error) {
								super.onFailure(error);
								showToast(R.string.share_fail);
							}
						});
					}
						break;
					}
			
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Adds no items and defers to the base class.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees cached images and cancels pending requests, then releases the study lock taken in
		// initData and unregisters the receiver.
		ImageLoader.CACHE.clearMemoryCache();
		ApiClient.API.cancelAll();
		ApiClient.API.clearStudyStatus(studyData.getStudyiuid(), UserSession.USER.getUser(), new ApiCallback() {
		});
		
		//注销网络变化监听
		unregisterNetworkReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Toolbar home uses the same unsaved-edit check as the back button.
			if (hasUnsavedChanges()) {
				showExitConfirmDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Image loads are cancelled once the screen is no longer visible.
		ImageLoader.CACHE.cancelAll();
	}

	@Override
	public void toAttachmentActivity(String qmsoftRequst, String studyiuid) {
		Intent intent = new Intent();
		intent.setClass(this, AttachmentActivity.class);
		intent.putExtra("qmsoft_requst", qmsoftRequst);
		intent.putExtra("studyiuid", studyiuid);
		startActivity(intent);	
	}

	@Override
	public void toTemplateActivity(String modality) {
		Intent intent = new Intent();
		intent.setClass(this, TemplateActivity.class);
		intent.putExtra("modality", modality);
		// Request code 200 makes onActivityResult route the chosen template to reportFragment.
		startActivityForResult(intent, 200);
	}

	@Override
	public void toVoiceActivity(String qmsoftRequst, String studyiuid) {
		Intent intent = new Intent();
		intent.setClass(this, VoiceActivity.class);
		intent.putExtra("qmsoft_requst", qmsoftRequst);
		intent.putExtra("studyiuid", studyiuid);
		startActivity(intent);
	}
}
