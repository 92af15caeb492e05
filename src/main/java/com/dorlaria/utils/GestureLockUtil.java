/*
 * Stores and checks a tap pattern for each account on a 3×3 grid of points. createGrid builds the
 * grid and records touched points as the digits 0–8 in a shared StringBuilder.
 * checkFirstSetGestureLock offers once to save such a pattern under the account's key.
 * checkLock2Activity shows a dialog that cannot be cancelled and closes only when the saved
 * pattern is tapped again.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlaria.R;

/**
 * 手势锁：3×3 个点，用户依次点中的点的顺序即手势，按用户账号保存
 */
public class GestureLockUtil {

    /**
     * Both prefixes have the user code appended, so each account keeps its own pattern and its own
     * offer flag.
     */
    private static final String KEY_GESTURE = "gesture_";
    private static final String KEY_OFFERED = "gesture_offered_";

    private static final GestureLockUtil instance = new GestureLockUtil();

    public static GestureLockUtil getInstance() {
        return instance;
    }

    /** Offers the user, once, to set a gesture; skipping leaves none. */
    public void checkFirstSetGestureLock(Activity act, final String userCode) {
        if (SharedPreferencesUtils.getBoolean(KEY_OFFERED + userCode, false)) {
            return;
        }
        // The flag is set before the dialog shows, so the offer does not repeat even if it is
        // skipped or left open.
        SharedPreferencesUtils.setBoolean(KEY_OFFERED + userCode, true);
        final StringBuilder gesture = new StringBuilder();
        new AlertDialog.Builder(act).setTitle(R.string.gesture_set_title).setView(createGrid(act, gesture, null))
                .setPositiveButton(R.string.gesture_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A pattern of any length from one point up is saved; an empty one leaves
                        // the account with no lock.
                        if (gesture.length() > 0) {
                            SharedPreferencesUtils.setString(KEY_GESTURE + userCode, gesture.toString());
                        }
                    }
                }).setNegativeButton(R.string.gesture_skip, null).show();
    }

    /** When the user has a gesture, asks for it; the screen stays locked until it is drawn right. */
    public void checkLock2Activity(final Activity act, String userCode) {
        final String saved = SharedPreferencesUtils.getString(KEY_GESTURE + userCode, "");
        if (saved.isEmpty()) {
            return;
        }
        final StringBuilder gesture = new StringBuilder();
        // A one-slot array lets the point listener reach the dialog, which is built only after the
        // grid.
        final AlertDialog[] dialog = new AlertDialog[1];
        GridLayout grid = createGrid(act, gesture, new View.OnClickListener() {
            @Override
            public void onClick(View point) {
                // The comparison runs only once as many points are tapped as the saved pattern
                // has; for a saved "0482" the check runs on the fourth tap.
                if (gesture.length() < saved.length()) {
                    return;
                }
                if (gesture.toString().equals(saved)) {
                    dialog[0].dismiss();
                } else {
                    Toast.makeText(act, R.string.gesture_wrong, Toast.LENGTH_SHORT).show();
                    // A wrong pattern clears both the digits and the marks, so the user starts
                    // over.
                    gesture.setLength(0);
                    GridLayout points = (GridLayout) point.getParent();
                    for (int i = 0; i < points.getChildCount(); i++) {
                        ((ImageView) points.getChildAt(i)).setImageResource(R.drawable.gesture_point_normal);
                    }
                }
            }
        });
        dialog[0] = new AlertDialog.Builder(act).setTitle(R.string.gesture_unlock_title).setView(grid)
                .setCancelable(false).show();
    }

    /** Nine points; a touched point is marked and added to gesture, then onPoint runs. */
    private GridLayout createGrid(Activity act, final StringBuilder gesture, final View.OnClickListener onPoint) {
        GridLayout grid = new GridLayout(act);
        grid.setColumnCount(3);
        for (int i = 0; i < 9; i++) {
            final ImageView point = new ImageView(act);
            // The tag is the point's digit in the pattern, counted row by row, so the top row is
            // 0–2.
            point.setTag(i);
            point.setPadding(24, 24, 24, 24);
            point.setImageResource(R.drawable.gesture_point_normal);
            point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String index = String.valueOf(point.getTag());
                    // Each point counts once, and because the tags are single digits 0–8, indexOf
                    // is an exact test.
                    if (gesture.indexOf(index) < 0) {
                        gesture.append(index);
                        point.setImageResource(R.drawable.gesture_point_selected);
                        if (onPoint != null) {
                            onPoint.onClick(point);
                        }
                    }
                }
            });
            grid.addView(point);
        }
        return grid;
    }
}
