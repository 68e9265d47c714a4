/*
 * Shows a single source photo as a puzzle grid, opens a full-screen preview fragment from the
 * bottom bar's preview button, and hands the record to the rank screen when the puzzle controller
 * reports a count change. initParams fills the screen and cell sizes that the layout in initView
 * reads. initData loads the image, builds the cell index array and calls prepareSource, which sets
 * outputVideoPath. exportVideo later derives the record's target path from outputVideoPath, so
 * prepareSource must run first. The rank screen's result under request code 110 either closes this
 * screen or reloads the puzzle.
 */
package com.yixia.puzzle;

import com.yixia.mprecord.base.MpRecordBaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpfeed.R;
import com.yixia.puzzle.controller.PuzzleController;
import com.yixia.puzzle.ui.PuzzleLayout;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;
import com.yixia.bean.record.MpRecord;

public class MpRecordPuzzleActivity extends MpRecordBaseActivity
        implements
        MpRecordPuzzleBottomView.BottomClickListener,
        PuzzleController.Callback {

    private int columnCount = 3;//列数
    private MpRecordPuzzleBottomView bottomView;

    /**
     * Cache subfolder under the app cache directory: one device check selects the shorter path,
     * and every other device gets the ins subfolder.
     */
    public static final String cacheDirName = DeviceUtils.isHuaweiP9()
            ? "/camera/" :
            "/camera/ins/";
    private int screenWidth;
    private int screenHeight;
    private PuzzleLayout puzzleLayout;
    private PuzzleController puzzleController;
    private float cellWidth;
    private float cellHeight;
    //画布宽度
    private final int canvasWidth = 720;
    //画布高度
    private final int canvasHeight = 1280;

    private ImageView finishButton;
    private PuzzlePreviewFragment previewFragment;

    @Override
    protected void initAdapter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_jigsaw_activity1;
    }

    @Override
    protected void initView() {
        bottomView = (MpRecordPuzzleBottomView) findViewById(R.id.view_bottom);
        finishButton = (ImageView) findViewById(R.id.iv_finish);
        puzzleLayout = (PuzzleLayout) findViewById(R.id.puzzleLayout);

        puzzleController = new PuzzleController(this, puzzleLayout);
        layoutPreviewViews();
    }

    @Override
    protected void initData() {
        puzzleController.setImage(new File(record.sourcePath));
        bottomView.setBottomVisible(true);
        bottomView.setVisibility(View.VISIBLE);
        buildCellIndexArray();

        prepareSource(new File(FileUtils.getThemeDownloadDirectory(this), "RecorderPath").getAbsolutePath()
                + File.separator + System.currentTimeMillis());
    }

    /**
     * layoutPreviewViews reads screenWidth during initView, so the base class has to call
     * initParams first, or the puzzle area gets zero width.
     */
    @Override
    protected void initParams() {
        screenWidth = DeviceUtils.getScreenWidth(this);
        screenHeight = DeviceUtils.getScreenHeight(this);
        // Cells share the screen width minus the 1.5dp gaps between columns: with 3 columns, a
        // 1080px screen and a 4px gap, that is (1080 - 4*2)/3, about 357px.
        cellWidth = (screenWidth - ConvertToUtils.dp2Px(1.5f) * (columnCount - 1)) / columnCount;
        //默认宽高比为4：5,所以高度就变成screenWidth*1.25
        cellHeight =
                ((int) (1.25f * screenWidth) - ConvertToUtils.dp2Px(1.5f) * (columnCount - 1))
                        / columnCount;
    }

    @Override
    protected void initListener() {
        puzzleController.setCallback(this);
        bottomView.setBottomClickListener(this);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button goes through the same back handling, so an open preview is
                // hidden instead of closing the screen.
                onBackPressedSupport();
            }
        });
    }

    @Override
    public void onCountChanged(int i) {
        // Every count change from the controller starts an export at once, whatever count is
        // passed in.
        exportVideo();
    }

    private void layoutPreviewViews() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) puzzleLayout.getLayoutParams();
        // The puzzle area is full width and 1.25 times as tall, matching the 4:5 ratio; a 1080px
        // width gives 1350px. The bottom margin is the bottom bar's computed height, and 44dp is
        // the top offset.
        params.width = screenWidth;
        params.height = (int) (params.width * 1.25f);
        params.setMargins(0, ConvertToUtils.dp2Px(44), 0, bottomView.bottomHeight);
        puzzleLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams previewButtonParams =
                (RelativeLayout.LayoutParams) bottomView.previewButton.getLayoutParams();
        previewButtonParams.width = ConvertToUtils.dp2Px(80);
        // The preview thumbnail keeps the same 4:5 shape: 80dp wide, 100dp tall.
        previewButtonParams.height = (int) (previewButtonParams.width * 1.25f);
        bottomView.previewButton.setLayoutParams(previewButtonParams);
        PhotoUtils.setImage(bottomView.previewButton, PhotoUtils.getFileUri(record.sourcePath),
                previewButtonParams.width, previewButtonParams.height, true, 2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void buildCellIndexArray() {
        // Reads the index of each of the first nine pieces, mapping index 8 to -1 and keeping
        // every other index as it is.
        int[] cellIndexs = new int[]{
                (puzzleLayout.pieces.get(0).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(0).getIndex(),
                (puzzleLayout.pieces.get(1).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(1).getIndex(),
                (puzzleLayout.pieces.get(2).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(2).getIndex(),
                (puzzleLayout.pieces.get(3).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(3).getIndex(),
                (puzzleLayout.pieces.get(4).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(4).getIndex(),
                (puzzleLayout.pieces.get(5).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(5).getIndex(),
                (puzzleLayout.pieces.get(6).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(6).getIndex(),
                (puzzleLayout.pieces.get(7).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(7).getIndex(),
                (puzzleLayout.pieces.get(8).getIndex() == 8) ? -1 : puzzleLayout.pieces.get(8).getIndex()
        };
    }

    @Override
    public void recorderBottomOnClick(View view) {
        if (view.getId() == R.id.iv_pre) {
            // The fragment is created once, with the record as a serializable argument, and added
            // under tag "0". Later taps only show it again, which pairs with hideFragment(0) in
            // back handling.
            if (previewFragment == null) {
                previewFragment = new PuzzlePreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_record", record);
                previewFragment.setArguments(bundle);
                addFragment(previewFragment, 0);
            } else {
                showFragment(previewFragment);
            }
        }
    }

    private void hideFragment(int uid) {
        FragmentManager manager = getSupportFragmentManager();
        // Looks the fragment up by the string form of uid, the same tag addFragment used; if none
        // is found, nothing is committed.
        Fragment oped = manager.findFragmentByTag(uid + "");
        FragmentTransaction trans = manager.beginTransaction();
        if (oped != null) {
            trans.hide(oped);
            trans.commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.show(fragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but
        // the change is lost if the activity is later restored.
        trans.commitAllowingStateLoss();
    }

    private void addFragment(Fragment fragment, long uid) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(R.id.fl_fragment, fragment, uid + "");
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressedSupport() {
        // Back first hides a visible preview; the screen closes only when no preview exists or it
        // is already hidden.
        if (previewFragment != null && !previewFragment.isHidden()) {
            hideFragment(0);
        } else {

            finish();
        }
    }

    private void exportVideo() {
        if (record != null) {
            // Output is fixed at 720x900, a 4:5 ratio, and marked as a photo, so the rank screen
            // offers only download. The target path reuses the prepared output name with .jpg in
            // place of .mp4. The cover is the first comma-separated entry of sourcePath.
            record.mediaWidth = 720;
            record.mediaHeight = 900;
            record.recordType = MpRecord.RECORD_TYPE_PHOTO;
            record.targetPath = outputVideoPath.replace(".mp4", ".jpg");
            record.coverPath =record.sourcePath.split(",")[0];
            RouterCall routerCall =
                    new YxRouter().createRouterService(this, MpRecordRouter.class)
                            .startRank(record);
            // Request code 110 is the one onActivityResult checks. Any Throwable from launching is
            // caught, and the screen stays as it is.
            routerCall.needActForResult(RESULT_OK,110);
            try {
                routerCall.go();
            } catch (Throwable e) {
            }
        } else {
            // Without a record nothing is launched, and the user sees only the toast.
            ToastUtils.show(this, "视频处理失败，请退出重试！！");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TYPE 0, which the rank screen sends after saving, closes this screen. TYPE 1, which it
        // sends on back, reloads the same image and rebuilds the grid. A missing intent leaves -1,
        // and nothing happens.
        int type = -1;
        switch (requestCode){
            case 110:
                if(data!=null){
                    type= data.getIntExtra("TYPE",-1);
                }
               if(type==0){
                   finish();
               }else if(type==1){
                   puzzleController.setImage(new File(record.sourcePath));
                   bottomView.setBottomVisible(true);
                   bottomView.setVisibility(View.VISIBLE);
                   buildCellIndexArray();
               }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private     String sourcePath="";
    private     String sourceFileName="";
    private     String outputVideoPath="";
    private     String objectCachePath="";

    public void prepareSource(String path){

        // This sourcePath field holds the timestamped directory passed from initData, not
        // record.sourcePath.
        sourcePath=path;
        File file = new File(path);
        sourceFileName = file.getName();
        String cacheDirectory = FileUtils.getCacheDirectory(this, cacheDirName);
        if (StringUtils.isEmpty(cacheDirectory)) {

        }
        try{
            File mkdirs = new File(cacheDirectory);
            boolean exists = FileUtils.checkFile(mkdirs);
            if(!exists){
                // mkdirs runs only when checkFile reports the directory missing; any exception
                // from either call is ignored.
                mkdirs.mkdirs();
            }
        }catch (Exception e){

        }

        // One millisecond timestamp names both the .obj and the .mp4 path, so the two share a base
        // name.
        long ext = System.currentTimeMillis();
        String objectPath = cacheDirectory + ext + ".obj";
        outputVideoPath = cacheDirectory + ext + ".mp4";
        // Creates the timestamped directory passed in, not the cache directory.
        file.mkdirs();
        objectCachePath  = objectPath;
    }
}
