/*
 * Shows an upgrade prompt listing release notes for a new version, then downloads and installs the
 * APK if the user accepts; cancelling finishes the hosting MainActivity. Accepting removes any
 * earlier GuoLi.apk and hands the URL to the system DownloadManager. A Handler then polls progress
 * through getBytesAndStatus about every 10 ms and updates a second dialog's bar and text. A
 * receiver registered before enqueueing waits for the completion broadcast, installs on success,
 * unregisters itself and finishes the activity. The context must be a MainActivity, since several
 * paths cast it.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.guobaoshangcheng.MainActivity;
import com.example.administrator.guobaoshangcheng.R;

import java.io.File;
import java.util.ArrayList;

public class VersionInfoDialog extends BaseDetailsDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTitleTv;
    private ListView mInfoLv;
    private TextView mDialogCancleTv;
    private TextView mDialogOkTv;

    /**
     * Both paths sit under AndroidSystemInfo.PATH; apkPath is the file that gets deleted,
     * downloaded into and installed, so all three steps must agree on it.
     */
    private String dirPath = AndroidSystemInfo.PATH + "/GuoLi";
    private String apkPath = AndroidSystemInfo.PATH + "/GuoLi/GuoLi.apk";

    private ArrayList<String> tips = new ArrayList<>();
    private String apkUrl = "";
    private String version = "";

    @SuppressLint("WrongConstant")
    public VersionInfoDialog(Context context, ArrayList<String> tips, String apkUrl, String version) {
        // The base class is given the prompt layout, and initViews looks up views in the inherited
        // layout, so it has to run after this call.
        super(context, R.layout.custom_view_verison_info);
        mContext = context;
        this.tips = tips;
        this.apkUrl = apkUrl;
        this.version = version;
        initViews();
    }

    private void initViews() {
        mTitleTv = (TextView) layout.findViewById(R.id.tv_title);
        mTitleTv.setText("发现新版本 V"+this.version);
        mInfoLv = (ListView) layout.findViewById(R.id.lv_version);
        mInfoLv.setAdapter(new VersionInfoAdapter(mContext,tips));
        mDialogCancleTv = (TextView) layout.findViewById(R.id.tv_cancle_dialog);
        mDialogOkTv = (TextView) layout.findViewById(R.id.tv_install_dialog);
        mDialogCancleTv.setOnClickListener(this);
        mDialogOkTv.setOnClickListener(this);

        // The progress layout is inflated now but shown only once a download starts; the cast
        // fails if the context is not a MainActivity.
        layout2 = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.custom_view_dialog_download_upgrade,null);
        downloadcustomViewLL = (LinearLayout) layout2.findViewById(R.id.ll_custom_view);
        mProgressTv = (TextView) layout2.findViewById(R.id.tv_process_dialog);
        mDialogDownloadBar = (ProgressBar) layout2.findViewById(R.id.progressBar);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Declining the update dismisses the prompt and also closes the activity that showed
            // it.
            case R.id.tv_cancle_dialog:
                this.dismiss();
                MainActivity activity = (MainActivity) mContext;
                activity.finish();
                break;
            case R.id.tv_install_dialog:
                this.dismiss();
                // Deleting first means a leftover APK from an earlier run is not kept alongside
                // the new download.
                deleteExistApk();
                downloadFromNet(apkUrl);

                break;
        }
    }

    /**
     * 如果应用程序目录中存在GuoLi.apk，则删除这个文件
     */
    private void deleteExistApk() {
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File apkFile = new File(apkPath);
            // Only a regular file at apkPath is deleted, and only when the GuoLi directory already
            // exists.
            if (apkFile.isFile() && apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    /**
     * 在/GuoLi根目录下创建GuoLi.apk文件，并下载
     *
     * @param apkUrl apk文件下载地址
     */
    private void downloadFromNet(String apkUrl) {
        //1.判断是否有网络
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network at all; a network that exists but is
        // not CONNECTED gets the same toast further down.
        if (ni == null) {
            Toast.makeText(mContext, "网络连接失败，请检查你的网络连接...", Toast.LENGTH_SHORT).show();
        } else if (ni.getState().equals(NetworkInfo.State.CONNECTED)) {
            //2.检查路径是否有效
            if (apkUrl != null && !apkUrl.equals("")) {

                //3.加载动画Dialog
                mDownloadCustomViewDialog = DialogUtil.showCustomViewDialog(mContext, downloadcustomViewLL);

                //4.网络下载
                {
                    //注册广播接收器
                    receiver = new DownloadCompleteReceiver();
                    // Registered before enqueue so the completion broadcast cannot arrive before
                    // anyone listens for it.
                    mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                    //获取系统服务,创建请求，显示到下载器：压栈
                    downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                    // The destination is apkPath so the install step finds the file at the same
                    // place.
                    request.setDestinationUri(Uri.fromFile(new File(apkPath)));//设置下载路径
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);//设置联网方式，允许移动网络和WiFi
                    request.setShowRunningNotification(false);//不在通知栏里面显示下载通知
                    request.setVisibleInDownloadsUi(false);//下载界面不可见

                    request.setMimeType("application/vnd.android.package-archive");
                    // The returned id is kept so the progress polling and the completion check
                    // query this exact download.
                    downloadId = downloadManager.enqueue(request);
                    //启动查询
                    mHandler.sendEmptyMessageDelayed(MSG_UPGRADE_NOTIFY,10);
                }
            } else {
                Toast.makeText(mContext, "服务器故障,正在维护中...", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mContext, "网络连接失败，请检查你的网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    CustomViewDialog mDownloadCustomViewDialog;
    View layout2;
    private LinearLayout downloadcustomViewLL;

    private ProgressBar mDialogDownloadBar;
    /**
     * The two codes form a loop: NOTIFY posts a PROGRESS at once, and PROGRESS reads the counts
     * and schedules the next NOTIFY 10 ms later.
     */
    private static final int MSG_UPGRADE_PROGRESS = 17;
    private static final int MSG_UPGRADE_NOTIFY = 18;
    private TextView mProgressTv;

    //请求下载
    long downloadId;

    //下载管理器
    DownloadManager downloadManager;

    /**
     * A Handler built without a Looper argument is bound to the thread that constructs the dialog,
     * so handleMessage can update the progress views there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPGRADE_NOTIFY:
                    Message message = new Message();
                    message.what = MSG_UPGRADE_PROGRESS;
                    mHandler.sendMessage(message);
                    break;

                case MSG_UPGRADE_PROGRESS:
                    int[] bytesAndStatus = getBytesAndStatus(downloadId);
                    // The float cast avoids integer division; for example 2621440 of 10485760
                    // bytes gives 0.25 × 100 = 25. While the total is not yet known and is zero or
                    // negative, the bar shows 0.
                    int progressValue = bytesAndStatus[1] > 0 ? (int) (((float)bytesAndStatus[0]/bytesAndStatus[1])*100) : 0;
                    //显示进度
                    mProgressTv.setText(progressValue+"%     "+ DigitalFormat.formatDoubleTwoPoint(
                            bytesAndStatus[0]/1024.0/1024.0)+"MB/"+
                            DigitalFormat.formatDoubleTwoPoint(bytesAndStatus[1]/1024.0/1024.0)+"MB");
                    // Both counts are shown in MB by dividing by 1024 twice before DigitalFormat
                    // formats them.
                    mDialogDownloadBar.setProgress(progressValue);
                    mHandler.sendEmptyMessageDelayed(MSG_UPGRADE_NOTIFY,10);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private DownloadCompleteReceiver receiver;

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; the download id is not compared here.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                // The progress dialog closes whether the download succeeded or failed.
                mDownloadCustomViewDialog.dismiss();

                // Index 2 holds the status column; if no row is found it stays 0, which is not
                // STATUS_SUCCESSFUL, so a missing download counts as failure.
                if (getBytesAndStatus(downloadId)[2] == DownloadManager.STATUS_SUCCESSFUL) {
                    // The downloaded version is stored in AppCookie before installation begins.
                    AppCookie.getInstance().putDownloadVersion(version);
                    Toast.makeText(mContext, "下载成功...", Toast.LENGTH_SHORT).show();
                    try {
                        // The one-second pause blocks the thread running onReceive before the
                        // installer is launched.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AndroidSystemInfo.installApk(mContext, apkPath);
                } else {
                    Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
                }
                // The receiver is set in downloadFromNet before any broadcast can be handled, so
                // this branch unregisters it and finishes the activity after either outcome.
                if(receiver!=null){
                    mContext.unregisterReceiver(receiver);

                    MainActivity activity = (MainActivity) mContext;
                    activity.finish();
                }

            }
        }
    }

    /**
     * get downloadBytes and downloadStatus
     * @param id
     * @return array, 0 : downloadBytes, 1 : totalBytes, 2 : downloadStatus
     */
    public int[] getBytesAndStatus(long id) {
        // All three slots default to 0 and are returned as they are when the query yields no row.
        int[] bytesAndStatus = new int[] { 0, 0, 0 };
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        // downloadManager is assigned only in downloadFromNet, so this method must not be called
        // before a download has been enqueued.
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            bytesAndStatus[0] = c.getInt(c.
                    getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            bytesAndStatus[1] = c.getInt(c.
                    getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            bytesAndStatus[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        }
        if (c != null) {
            // The cursor is closed whether or not a row was read.
            c.close();
        }
        return bytesAndStatus;
    }

    /**
     * 版本信息适配器
     */
    class VersionInfoAdapter extends BaseAdapter {
        private ArrayList<String> datas;
        private Context mContext;

        public VersionInfoAdapter(Context context, ArrayList<String> datas) {
            this.mContext = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Wrapper wrapper = null;
            View row = convertView;
            // A recycled row keeps its Wrapper in the view tag, so only new rows are inflated.
            if (row == null) {
                row = LayoutInflater.from(mContext).inflate(R.layout.item_version_info, null, false);
                wrapper = new Wrapper(row);
                row.setTag(wrapper);
            } else {
                wrapper = (Wrapper) row.getTag();
            }

            TextView tv = wrapper.getTv();
            tv.setText(datas.get(position));
            return row;
        }

        /**
         * Holds a row and finds its TextView on first use, so later binds skip findViewById.
         */
        class Wrapper {
            private TextView tv;
            private View row;

            public Wrapper(View row) {
                this.row = row;
            }

            public TextView getTv() {
                if (tv == null) {
                    tv = (TextView) row.findViewById(R.id.tv_version);
                }
                return tv;
            }
        }
    }
}
