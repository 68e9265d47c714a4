/*
 * Shows an image as a sliding puzzle. setImage decodes and crops the image, resets a PuzzleBoard
 * and splits the bitmap into tiles. Once the view size is also known, layoutPieces adds one
 * ImageView per tile in board piece order and scrambles them with a rule from config.
 * ViewDragHelper then handles touches: only a tile beside the blank can be grabbed, it moves along
 * one axis, and on release the board move is committed and the tile settles into its new slot. The
 * Listener hears when the board is solved.
 */
package com.yixia.puzzle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpfeed.R;
import com.yixia.puzzle.logic.BitmapCropper;
import com.yixia.puzzle.logic.PuzzleBoard;
import com.yixia.puzzle.logic.PuzzleUtils;
import com.yixia.puzzle.model.BoardCell;
import com.yixia.puzzle.model.ImagePiece;

import java.io.File;
import java.util.List;

public class PuzzleLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = PuzzleLayout.class.getSimpleName();
    private Context context;
    private ViewDragHelper mDragHelper;

    private File imageFile = null;

    private int gridSize;

    private int itemWidth;

    private int itemHeight;

    private int viewWidth;

    private int viewHeight;

    private String rules = "";
    /**
     * In this format, '|' separates whole scrambles and ',' separates the slot numbers passed to
     * applyRule.
     */
    private final String defaultRules = "5,4,3,0,1,2,5,4,7,6|5,4,3,0,1,2,5,8,7,4,3,0|5,4,3,0,1,2,5,4,1,0,3,6,7,4,5,8";

    /**
     * Selects the scramble for the next layoutPieces; it advances on each layout and wraps to 0.
     */
    private int ruleIndex = 0;

    private PuzzleBoard board;

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    private Listener listener;

    public int getCount() {
        return gridSize;
    }

    /**
     * Tiles in row-major order. Child views are added in the same order, so a child's index picks
     * both its tile and its BoardCell.
     */
    public List<ImagePiece> pieces;

    public PuzzleLayout(Context context) {
        super(context);
        init();
    }

    public PuzzleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PuzzleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    private void init() {
        // Reads the view size once before the first draw and lays out tiles if an image is already
        // set. The hook then removes itself, and returning false cancels that one draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewHeight = getHeight();
                viewWidth = getWidth();
                if (viewWidth != 0 && viewHeight != 0 && imageFile!=null) {
                    layoutPieces();
                }
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        board = new PuzzleBoard();
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                int index = indexOfChild(child);
                // Only a tile next to the blank can be grabbed.
                return board.getMoveDirection(index) != PuzzleBoard.DIRECTION_STILL;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int index = indexOfChild(child);
                BoardCell cell = board.getCell(index);
                // This is the column of the slot the tile occupies now, and hGap is that slot's
                // left edge. With itemWidth 100 at column 2, a LEFT move keeps left within
                // 100..200.
                int position = cell.index % gridSize;
                final int hGap = position * itemWidth;
                final int leftBound = hGap - itemWidth;
                final int rightBound = hGap + itemWidth;
                switch (board.getMoveDirection(index)) {
                    case PuzzleBoard.DIRECTION_LEFT:
                        if (left <= leftBound) {
                            left = leftBound;
                        } else if (left >= hGap) {
                            left = hGap;
                        }
                        break;
                    case PuzzleBoard.DIRECTION_RIGHT:
                        if (left >= rightBound) {
                            left = rightBound;
                        } else if (left <= hGap) {
                            left = hGap;
                        }
                        break;
                    // A tile moving vertically, or not movable, stays pinned to its column;
                    // clampViewPositionVertical pins horizontal movers to their row in the same
                    // way.
                    default:
                        left = hGap;
                        break;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int index = indexOfChild(child);
                BoardCell cell = board.getCell(index);
                // Rows are clamped the same way: a tile in row 1 with itemHeight 120 moving UP
                // stays within 0..120.
                int position = cell.index / gridSize;
                final int vGap = position * itemHeight;
                final int topBound = vGap - itemHeight;
                final int bottomBound = vGap + itemHeight;
                switch (board.getMoveDirection(index)) {
                    case PuzzleBoard.DIRECTION_UP:
                        if (top <= topBound) {
                            top = topBound;
                        } else if (top >= vGap) {
                            top = vGap;
                        }
                        break;
                    case PuzzleBoard.DIRECTION_DOWN:
                        if (top >= bottomBound) {
                            top = bottomBound;
                        } else if (top <= vGap) {
                            top = vGap;
                        }
                        break;
                    default:
                        top = vGap;
                        break;
                }
                return top;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                Log.d(TAG, "xvel " + xvel + " yvel " + yvel);
                int index = indexOfChild(releasedChild);
                // The swap is committed on every release, however far the tile was dragged. The
                // tile's cell now holds the slot the blank had.
                boolean solved = board.move(index);
                BoardCell targetCell = board.getCell(index);
                // Animates the tile into its new slot, and computeScroll keeps the animation
                // running.
                mDragHelper.settleCapturedViewAt(targetCell.column * itemWidth, targetCell.row * itemHeight);
                View blankView = getChildAt(PuzzleBoard.blankIndex);
                ViewGroup.LayoutParams blankLP = blankView.getLayoutParams();
                // Swapping layout params keeps each view's margins in line with its new slot.
                blankView.setLayoutParams(releasedChild.getLayoutParams());
                releasedChild.setLayoutParams(blankLP);
                invalidate();
                // Only a solved board reveals the blank tile and notifies the listener.
                if (solved) {
                    blankView.setVisibility(VISIBLE);
                    if (null != listener) {
                        listener.onPieceMoved();
                    }
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Called on each frame while settling; invalidate asks for the next frame until the helper
        // reports it has finished.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void setImage(File file, int size) {
        Bitmap decoded;
        // Without a file, a bundled drawable is used. imageFile then stays null, so neither this
        // method nor the pre-draw hook calls layoutPieces.
        if (file == null) {
            decoded = BitmapFactory.decodeResource(getResources(), R.drawable.empty1);
        } else {
            decoded = loadBitmap(file);
        }
        if (decoded == null) {
            Log.w(TAG, "setImage: could not decode " + file);
            return;
        }
        this.gridSize = size;
        this.imageFile = file;
        board.setSize(this.gridSize);
        bitmap = decoded;
        if (bitmap != null) {
            pieces = PuzzleUtils.splitBitmap(bitmap, gridSize);

            // Depending on whether the view has been measured yet, either this call or the
            // pre-draw hook lays out the tiles.
            if (viewWidth != 0 && viewHeight != 0 && this.imageFile != null) {
                layoutPieces();
            }
        }
    }

    private Bitmap loadBitmap(File file) {
        Bitmap result = null;
        try {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Crops to a 4:5 width-to-height ratio and keeps the full width when the image is
            // taller than that. Failures, including a null result from decodeFile, land in the
            // catch and return null.
            result = BitmapCropper
                    .centerCrop(bmp, bmp.getWidth(), (int) (1.25f * bmp.getWidth()));
        } catch (Exception e) {
            Log.w(TAG, "loadBitmap failed for " + file, e);
        }

        return result;
    }

    private void layoutPieces() {
        if (pieces == null) {
            return;
        }
        removeAllViews();

        // Integer division means that with a 1000x1250 view and grid 3, tiles are 333x416 and a
        // few edge pixels stay uncovered.
        itemWidth = (int) (viewWidth / gridSize);
        itemHeight = (int) (viewHeight / gridSize);
        int count = 0;
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                Log.d(TAG, "mItemWidth * x " + (itemWidth * i));
                Log.d(TAG, "mItemWidth * y " + (itemWidth * j));
                ImageView v = new ImageView(getContext());
                v.setScaleType(ImageView.ScaleType.FIT_XY);
                /**
                 * 指定View的大小，使每块拼图块显示自己的大小
                 */
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
                lp.leftMargin = itemWidth * j;
                lp.topMargin = itemHeight * i;
                v.setLayoutParams(lp);
                // 设置Id
                v.setId(count++);
                v.setImageBitmap(pieces.get(v.getId()).getBitmap());
                addView(v);
            }
        }

        // Config can override the rules under puzzle_rules; otherwise defaultRules applies.
        rules = ConfigHelper.getString("puzzle_rules", defaultRules);
        if(StringUtils.isNotEmpty(rules)) {
            String[] ruleArray = rules.split("\\|");
            if(ruleIndex > ruleArray.length-1){
                ruleIndex = 0;
            }
            applyRule(ruleArray[ruleIndex]);
            ruleIndex++;
        }
    }
    
    /**
     * Scrambles the board by replaying moves. Each number names a slot, and the piece in that slot
     * trades places with the blank in both the board and the views. The moves are not checked for
     * adjacency.
     */
    public void applyRule(String rule) {
        String[] ruleStr = rule.split(",");
        int blankIdx = PuzzleBoard.blankIndex;
        final View blankView = getChildAt(blankIdx);
        
        for (String str : ruleStr){
            int index = Integer.parseInt(str);
            index = board.findPosition(index);
            // Read again on each pass, because the blank's params change with every swap.
            ViewGroup.LayoutParams blankLP = blankView.getLayoutParams();
            View targetView = getChildAt(index);
            blankView.setLayoutParams(targetView.getLayoutParams());
            targetView.setLayoutParams(blankLP);
            board.move(index);
        }

        // Hidden so the empty slot shows as a gap; onViewReleased shows it again once the board is
        // solved.
        blankView.setVisibility(INVISIBLE);
    }

    public void setImage(File imageFile) {
        setImage(imageFile, 3);
    }

    public interface Listener {

        /**
         * Called from onViewReleased only when the board is solved.
         */
        void onPieceMoved();
    }
}
