/*
 * Home screen of the app: it wires the function tiles, search box and drawer button, and loads a
 * list of recommended courses. The course request goes through HttpRequestClient with this
 * fragment as the callback, and onDataLoaded fills the list when the answer arrives. Each onResume
 * asks the server for the latest app version. If the server's version code is higher than the
 * installed one, showUpdateDialog offers an update. Its button checks permissions and free storage
 * on a worker thread, then downloadApk binds UpdateApkService. onProgress drives the dialog and
 * unbinds at 100 or on a negative value. serviceConnection, apkService, updateDialog and
 * downloading are shared across these steps.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.PhotoCallback;
import com.example.administrator.yiluxue.config.AppConfig;
import com.example.administrator.yiluxue.ui.NoStorageToastTask;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.BooksActivity;
import com.example.administrator.yiluxue.ui.ClassResourceActivity;
import com.example.administrator.yiluxue.ui.ForumActivity;
import com.example.administrator.yiluxue.ui.HomeActivity;
import com.example.administrator.yiluxue.ui.MessageActivity;
import com.example.administrator.yiluxue.ui.NewClassResourceActivity;
import com.example.administrator.yiluxue.ui.NewsActivity;
import com.example.administrator.yiluxue.ui.NoticeActivity;
import com.example.administrator.yiluxue.ui.ProfessionalActivity;
import com.example.administrator.yiluxue.ui.QserviceActivity;
import com.example.administrator.yiluxue.ui.SearchActivity;
import com.example.administrator.yiluxue.ui.StudyCenterActivity;
import com.example.administrator.yiluxue.ui.UpdateApkService;
import com.example.administrator.yiluxue.ui.adapter.ContentFragmentAdapter;
import com.example.administrator.yiluxue.ui.entity.ClassRecommendInfo;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.AppUtils;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.example.administrator.yiluxue.view.MyListView;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * Acts as the click listener for the tiles and list rows, and as the target for HTTP responses and
 * download progress.
 */
public class ContentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoCallback {

    private View rootView;
    private EditText searchLayout;
    private ImageView qserviceImage;
    private RelativeLayout notifyLayout;
    private TextView emptyButton;
    private ImageView drawerButton;
    /**
     * The rows shown in listView. The whole list is replaced by each server response, and
     * onItemClick indexes it by row position.
     */
    private ArrayList<ClassRecommendInfo.DataBean> recommendList;
    private LinearLayout classResourceLayout;
    private LinearLayout studyCenterLayout;
    private LinearLayout booksLayout;
    private LinearLayout bbsLayout;
    private LinearLayout professionalLayout;
    private LinearLayout newCenterLayout;
    private LinearLayout notifyCenterLayout;
    private ContentFragmentAdapter adapter;
    private MyListView listView;
    private Intent downloadIntent = null;
    /**
     * Created lazily by showUpdateDialog and reused on later version checks. onPause and
     * onProgress check it for null because it stays null until an update is offered.
     */
    private AlertDialogHelper updateDialog;
    /**
     * Set by initServiceConnection and set back to null after each unbind. downloadApk builds a
     * new one when it is null, so a retry after a finished or failed download binds with a fresh
     * connection.
     */
    private ServiceConnection serviceConnection = null;
    private UpdateApkService apkService = null;
    /**
     * Set to true just before downloadApk runs. onProgress writes the percentage text only while
     * it is true, and nothing shown ever resets it.
     */
    private boolean downloading = false;

    /**
     * Prepares a form body asking for the first page of five carousel entries filtered by type=1,
     * with the stored guid and uid. A missing preference becomes an empty string.
     */
    private void loadBanner() {
        String url = "https://api.example/api/carouselService.aspx";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", "app");
        params.addBodyParameter("action", "findcarouselall");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        params.addBodyParameter("pagesize", "5");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", "type=1");
        params.addBodyParameter("order", "");
        LogUtils.debug("*****网络请求banner数据params = " + params);
        // the carousel request is built but not sent
        try {
            LogUtils.log("不使用动态banner");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks for up to 15 recommended courses, sent as a JSON body built from the num/15 pair. The
     * answer comes back asynchronously to onDataLoaded under classRecommend_list, the same name
     * the empty-state button triggers again.
     */
    private void loadRecommendList() {
        String url = "https://api.example/api/Course/GetCenterList";
        RequestParams params = new RequestParams(url);

        String json = JsonUtils.pairToJson("num", "15");
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        Log.e("jl", "推荐课程数据 ： " + params + " , json : " + json);
        new HttpRequestClient(getActivity()).requestClassRecommend(HttpRequestClient.POST_METHOD, this, "classRecommend_list", params);
    }

    /**
     * Builds the connection that downloadApk binds with. The service is captured only when the
     * binder is an UpdateApkService.DownloadBinder; any other binder leaves apkService unchanged.
     */
    private void initServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof UpdateApkService.DownloadBinder) {
                    // getService is given this fragment, and attachActivity is given the host
                    // activity.
                    apkService = ((UpdateApkService.DownloadBinder) service).getService(ContentFragment.this);
                    apkService.attachActivity(getActivity());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }


    /**
     * Order matters. preferences must be set before loadBanner reads guid and uid. recommendList
     * gets an empty list before the request, so it is not null while the data is still on its way.
     */
    private void initData() {
        preferences = PreferenceUtils.getInstance(MyApplication.getAppContext());

        initServiceConnection();
        loadBanner();
        recommendList = new ArrayList<>();
        loadRecommendList();
    }

    /**
     * Must run before initData, because the response handler later uses listView and emptyButton.
     */
    private void initViews() {
        listView = rootView.findViewById(R.id.listview);
        drawerButton = rootView.findViewById(R.id.img_showdrawer);
        searchLayout = rootView.findViewById(R.id.search_layout);
        notifyLayout = rootView.findViewById(R.id.notify_layout);
        emptyButton = rootView.findViewById(R.id.btn_empty);

        classResourceLayout = rootView.findViewById(R.id.classResource_layout);
        studyCenterLayout = rootView.findViewById(R.id.studyCenter_layout);
        LinearLayout testCenterLayout = rootView.findViewById(R.id.testCenter_layout);
        booksLayout = rootView.findViewById(R.id.books_layout);
        bbsLayout = rootView.findViewById(R.id.BBS_layout);
        professionalLayout = rootView.findViewById(R.id.professional_layout);
        newCenterLayout = rootView.findViewById(R.id.newCenter_layout);
        notifyCenterLayout = rootView.findViewById(R.id.notifyCenter_layout);

        qserviceImage = rootView.findViewById(R.id.home_qservice_img);

        notifyCenterLayout.setOnClickListener(this);
        newCenterLayout.setOnClickListener(this);
        professionalLayout.setOnClickListener(this);
        bbsLayout.setOnClickListener(this);
        studyCenterLayout.setOnClickListener(this);
        classResourceLayout.setOnClickListener(this);
        booksLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // A non-focusable EditText never takes focus or opens the keyboard, so a tap reaches the
        // click listener and opens SearchActivity instead of starting text entry.
        searchLayout.setFocusable(false);
        searchLayout.setOnClickListener(this);

        emptyButton.setOnClickListener(this);
        qserviceImage.setOnClickListener(this);

    }

    /**
     * Posts the customer number as a JSON body. The result arrives in onDataLoaded, or in
     * onDataError on failure, under version_flag. Because onResume calls this, the check repeats
     * each time the fragment returns to the foreground.
     */
    private void checkAppVersion() {
        String url = "https://api.example/api/APPVersions/GetListByWhere";
        RequestParams params = new RequestParams(url);
        String json = JsonUtils.pairToJson("CustomerNo", "YOUR_CUSTOMER_NO");
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("版本更新  url : " + params + "\n paramsJson:" + json);
        HttpRequestClient client = new HttpRequestClient(getContext());
        client.checkVersionUpdate(null, this, "version_flag", params);
    }


    /**
     * The empty-state button and the drawer button are handled before the switch, because neither
     * starts an activity. Each id in the switch starts one activity through ActivityStack, except
     * header_imageview, which only logs. An id not listed does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.btn_empty) {
            loadRecommendList();
            return;
        }
        if (v.getId() == R.id.img_showdrawer) {
            ((HomeActivity) getActivity()).openDrawer();
            return;
        }
        switch (v.getId()) {
            case R.id.header_imageview:
                LogUtils.log("首页点击轮播?");
                break;
            case R.id.home_qservice_img:
                intent.setClass(getContext(), QserviceActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.classResource_layout:
                intent.setClass(getContext(), NewClassResourceActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.studyCenter_layout:
                intent.setClass(getContext(), StudyCenterActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.books_layout:
                intent.setClass(getContext(), BooksActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.BBS_layout:
                intent.setClass(getContext(), ForumActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.notifyCenter_layout:
                intent.setClass(getContext(), NoticeActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.search_layout:
                intent.setClass(getContext(), SearchActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.notify_layout:
                intent.setClass(getContext(), MessageActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.newCenter_layout:
                intent.setClass(getContext(), NewsActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
            case R.id.professional_layout:
                intent.setClass(getContext(), ProfessionalActivity.class);
                ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not resolved
        // against container.
        rootView = inflater.inflate(R.layout.fragment_content_home, null);

        // The search header is set as ImmersionBar's title bar, so it is kept clear of the status
        // bar. An alpha of 0.01 leaves the status bar almost fully transparent.
        ImmersionBar statusbar = ImmersionBar.with(this);
        statusbar.titleBar(rootView.findViewById(R.id.include_home_search));
        statusbar.transparentNavigationBar();
        statusbar.keyboardEnable(false);
        statusbar.statusBarAlpha(0.01f);
        statusbar.init();

        // The views are looked up first so they exist before initData starts requests whose
        // callbacks touch them.
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // an update download still bound when the fragment goes
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * position indexes recommendList directly, so this relies on the adapter showing that same
     * list with no header rows. The id is turned into a String by concatenation, e.g. 42 becomes
     * "42".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ClassResourceActivity.class);
        intent.putExtra("id", "" + recommendList.get(position).getI_id());
        intent.putExtra("clickSoure", "isClassRecommend");
        ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
    }

    /**
     * Dismisses the update prompt when the fragment leaves the foreground. onResume runs the
     * version check again, so a pending update is offered again on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (updateDialog != null)
            updateDialog.dismiss();
    }

    /**
     * A negative value means an error. For example, -404 has an absolute value of 404, so it also
     * shows the bad-address toast, while other negatives show only the error text. Values from 0
     * to 99 just move the bar and the text.
     */
    @Override
    public void onProgress(int progress) {
        if (updateDialog != null) {
            if (progress < 0) {
                updateDialog.setMessage("更新异常" + progress);
                if (Math.abs(progress) == 404) {
                    ToastUtils.showToast(getContext(), "更新地址有误");
                }
                // The error and the 100 paths both unbind and show the buttons again, so the
                // dialog can be used for another try.
                activity.unbindService(serviceConnection);
                serviceConnection = null;
                updateDialog.setButtonVisibility(View.VISIBLE);
            } else {
                updateDialog.setProgress(progress);
                if(downloading)
                    updateDialog.setMessage("正在更新 " + progress + " % ......");

                if (progress == 100) {
                    ToastUtils.showToast(getContext(), "已完成更新");
                    updateDialog.dismiss();
                    activity.unbindService(serviceConnection);
                    serviceConnection = null;
                    updateDialog.setButtonVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAppVersion();
    }

    /**
     * Dispatches on the action name that was given when each request was made. The loop_list
     * branch has no body.
     */
    @Override
    public void onDataLoaded(String actionName, Object data) {
        super.onDataLoaded(actionName, data);
        if (actionName.equals("loop_list")) {
            // banner data is not handled
        } else if (actionName.equals("classRecommend_list")) {
            emptyButton.setVisibility(View.GONE);
            // The list object and the adapter are both replaced rather than added to, so pressing
            // the empty-state button reloads the list from scratch.
            recommendList = (ArrayList<ClassRecommendInfo.DataBean>) data;
            adapter = new ContentFragmentAdapter(getContext(), recommendList);
            listView.setAdapter(adapter);
        } else if (actionName.equals("version_flag")) {
            VersionUpdateInfo.DataBean msg = (VersionUpdateInfo.DataBean) data;
            LogUtils.log("版本更新数据  msg : " + msg.toString());
            // parseInt throws NumberFormatException if the server sends a version code that is not
            // a number.
            int versionCode = Integer.parseInt(msg.getVersionCode());
            String downloadUrl = msg.getDownloadUrl();

            LogUtils.log("服务器 versionName ： " + msg.getVersionName());

            // Example: installed code 12 against server code 13 shows the dialog; an equal or
            // lower server code does nothing.
            if (AppUtils.getVersionCode(getActivity()) < versionCode) {
                showUpdateDialog(downloadUrl);
            }
        }
    }

    /**
     * Binds the service instead of starting it, and BIND_AUTO_CREATE creates it on demand. The URL
     * travels in the intent's url extra. The dialog switches to a progress view and hides its
     * buttons until onProgress reports completion or an error.
     */
    private void downloadApk(String downloadUrl) {
        if (serviceConnection == null) {
            initServiceConnection();
        }
        LogUtils.log("downLoadApk  msg : " + downloadUrl);
        downloadIntent = new Intent(getActivity(), UpdateApkService.class);
        downloadIntent.putExtra("url", downloadUrl);
        getActivity().bindService(downloadIntent, serviceConnection, Service.BIND_AUTO_CREATE);

        updateDialog.setProgressVisible(true);
        updateDialog.setButtonVisibility(View.INVISIBLE);
        updateDialog.setTitle("正在更新");
    }


    /**
     * Only version-check failures are logged here; every action is first passed to the base class.
     */
    @Override
    public void onDataError(String actionName, Object data) {
        super.onDataError(actionName, data);
        if (actionName.equals("version_flag")) {
            LogUtils.log(data.toString());
        }
    }

    /**
     * A network type of -1 is treated as offline: the message changes and the button only
     * dismisses the dialog. Online, the button first checks AppConfig.permissions. If they are
     * missing it requests them and returns, so the user has to press again.
     */
    private void showUpdateDialog(final String url){
        int type = NetworkUtils.getNetworkType(getContext());
        LogUtils.log("dilogUtils == null:"+updateDialog);
        if(updateDialog == null) {
            updateDialog = new AlertDialogHelper(getContext());
        }

        updateDialog.setTitle("发 现 更 新");
        if(type != -1) {
            updateDialog.setMessage("检测到有新版本，为了不影响您的学习体验，请尽快更新");
            updateDialog.setPositiveText("更新");
            updateDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!AndPermission.hasPermissions(activity, AppConfig.permissions)) {
                        LogUtils.log("权限获取失败,没有该权限无法使用此功能");
                        ValidationUtils.requestPermission(activity);
                        return;
                    }

                    // compare the remote apk size with the free storage before downloading
                    new Thread(()->{

                          // Both sizes are in bytes. The remote size is looked up on this worker
                          // thread because getUrlFileSize takes the URL.
                          long availSize = FileUtils.getAvailableSize();
                          final long remoteFileSize = FileUtils.getUrlFileSize(url);
                          // The MB figure uses integer division, e.g. 52,428,800 B logs as 50 MB
                          // and 1,048,575 B logs as 0.
                          LogUtils.log("链接文件内容大小："+remoteFileSize + " B\n转换后："+remoteFileSize/(1024 * 1024) + "MB");
                          if(remoteFileSize > availSize){
                              activity.runOnUiThread(new NoStorageToastTask(() -> activity));

                          }else{
                              LogUtils.log("thread 0000："+Thread.currentThread());
                              // downloadApk is posted back to the UI thread because it changes the
                              // dialog's views and binds the service.
                              activity.runOnUiThread(()-> {
                                  LogUtils.log("thread 1111："+Thread.currentThread());
                                  downloading = true;

                                  downloadApk(url);
                              });
                          }
                   }).start();

                }
            });
        }else{
            updateDialog.setMessage("当前为无网络状态，如需更新，请连接网络继续操作。");
            updateDialog.setPositiveText("好的");
            updateDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
        }

        updateDialog.create().show();
        updateDialog.setCancelable(false);
    }


}
