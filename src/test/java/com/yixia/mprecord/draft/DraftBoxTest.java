/*
 * Drives the drafts box from the database to the screen. Two drafts are written through DraftDao,
 * MpRecordDraftActivity is built, and its RecyclerView is measured and laid out by hand. Then edit
 * mode, a row tap, the delete button and the dialog's yes button are pressed, in that order. The
 * test checks both the stored rows and the adapter count, so a delete that reaches only one of
 * them fails. Driver.startBackend runs before each test and the server is stopped after it.
 */
package com.yixia.mprecord.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.miaopai.faxian.Driver;
import com.yixia.mprecord.R;
import com.yixia.mprecord.db.DraftDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

/**
 * The drafts box lists the saved drafts, newest first, and deletes the ones picked in edit mode
 * once the dialog is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftBoxTest {

    private BackendServer server;

    @Before
    public void pointAtBackend() throws Exception {
        server = Driver.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
    }

    @Test
    public void savedDraftsAreListedNewestFirstAndAPickedOneIsDeletedOnConfirm() {
        DraftDao dao = new DraftDao(Draft.class);
        // The video draft goes in before the photo draft, so with newest first the photo sits at
        // adapter position 0. That is the row tapped later, which leaves the video as the draft
        // that must remain.
        dao.insert(draft("/rec/1/output.mp4", MpRecord.RECORD_TYPE_VIDEO));
        dao.insert(draft("/rec/2/output.jpg", MpRecord.RECORD_TYPE_PHOTO));

        MpRecordDraftActivity activity = Robolectric.buildActivity(MpRecordDraftActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_draft);
        // A fixed 1080x1920 measure and layout makes the list bind its rows, so that
        // findViewHolderForAdapterPosition has holders to return.
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_draft).getVisibility());

        // Delete shows only in edit mode.
        assertFalse(activity.findViewById(R.id.tv_delete).isShown());
        assertTrue(activity.findViewById(R.id.tv_edit).isShown());
        activity.findViewById(R.id.tv_edit).performClick();
        // The list is laid out again after the switch to edit mode, so the holder looked up next
        // comes from the rows as edit mode shows them.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.findViewById(R.id.tv_delete).isShown());
        activity.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The yes button is found by its text, read from the same string resource the app uses, so
        // a change to its wording does not break the lookup.
        click(dialog.getWindow().getDecorView(), activity.getString(R.string.record_camera_cancel_dialog_yes));

        // This reads what is left in the table, which proves that the delete reached storage and
        // did not only change the list.
        List<Draft> left = dao.getAll(true);
        assertEquals(1, left.size());
        assertEquals("/rec/1/output.mp4", left.get(0).targetPath);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * All three paths are the same string. The test tells drafts apart only by targetPath, and
     * mediaType marks each one as a video or a photo.
     */
    private static Draft draft(String targetPath, int mediaType) {
        Draft draft = new Draft();
        draft.targetPath = targetPath;
        draft.mediaPath = targetPath;
        draft.coverPath = targetPath;
        draft.mediaType = mediaType;
        return draft;
    }

    /**
     * Searches the tree depth-first for a TextView whose text equals text exactly. It clicks the
     * first match and returns true, or returns false when nothing in the tree matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
