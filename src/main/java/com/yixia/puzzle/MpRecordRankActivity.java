/*
 * Result screen for a finished record: it shows the cover and offers publish for videos or
 * save-to-gallery for other records. It reports back through a TYPE extra, 0 after a successful
 * save and 1 on back, which callers read to decide whether to close or reload.
 */
package com.yixia.puzzle;

import com.yixia.mprecord.base.MpRecordBaseActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.mpfeed.R;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.bean.record.MpRecord;

/**
 * 发布
 */
public class MpRecordRankActivity  extends MpRecordBaseActivity  implements  View.OnClickListener{
    private TextView shareButton;
    private TextView rankButton;
    private TextView editButton;
    private TextView retakeButton;
    private TextView downloadButton;
    private MpImageView iconView;
    private ImageView finishButton;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_puzzle_rank1;
    }
    @Override
    protected void initView() {
        shareButton = (TextView) findViewById(R.id.tv_share);
        rankButton = (TextView) findViewById(R.id.tv_rank);
        editButton = (TextView) findViewById(R.id.tv_edit);
        retakeButton = (TextView) findViewById(R.id.tv_re);
        downloadButton = (TextView) findViewById(R.id.tv_download);
        iconView=  (MpImageView) findViewById(R.id.iv_icon);
        finishButton=  (ImageView) findViewById(R.id.iv_finish);
    }

    @Override
    protected void initData() {
        // The cover is loaded at 200dp square, whatever its actual shape.
        PhotoUtils.setImage(iconView,PhotoUtils.getFileUri(record.coverPath), ConvertToUtils.dp2Px(200), ConvertToUtils.dp2Px(200), true, 2);

        // Video records get share, rank and edit; any other type, such as the photo records the
        // puzzle screen sends, gets only download.
        if(record.recordType==MpRecord.RECORD_TYPE_VIDEO){
            downloadButton.setVisibility(View.GONE);

            shareButton.setVisibility(View.VISIBLE);
            rankButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }else{
            downloadButton.setVisibility(View.VISIBLE);

            shareButton.setVisibility(View.GONE);
            rankButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {
        shareButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share) {
            // Publishing hands the record to the router and leaves this screen open.
            new YxRouter().createRouterService(this, MpRecordRouter.class).startPublish(record);
        } else if (id == R.id.tv_rank || id == R.id.tv_edit) {
            // 排行与编辑暂无操作
        } else if (id == R.id.iv_finish) {
            onBackPressedSupport();
        } else if (id == R.id.tv_download) {
            try {
                // The copy must come before the delete below, or the cover is lost. Any exception
                // shows a failure toast instead and skips the result and finish: the screen stays.
                FileUtils.copyFile(record.coverPath, record.targetPath, true);
                PhotoUtils.notifyMediaScanner ( this,record.targetPath);
                Toast.makeText(this, "已经保存到相册", Toast.LENGTH_SHORT).show();
                // Because the cover is deleted after the copy, the file at targetPath becomes the
                // only remaining copy of the image.
                FileUtils.deleteFile(record.coverPath);
                Intent intent = new Intent();
                // TYPE 0 tells the caller the image was saved.
                intent.putExtra("TYPE",0);
                setResult(RESULT_OK,intent);
                finish();

            } catch (Exception e) {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        Intent intent = new Intent();
        // TYPE 1 is set on every back, including from the finish button, and tells the caller to
        // keep the puzzle and reload it.
        intent.putExtra("TYPE",1);
        setResult(RESULT_OK,intent);
        finish();


        super.onBackPressedSupport();
    }
}
