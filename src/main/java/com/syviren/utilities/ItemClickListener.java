/*
 * Turns single taps on RecyclerView rows into item clicks: each intercepted touch that lands on a
 * child goes to a GestureDetector. When that detector reports a completed single tap, the listener
 * gets the child and its adapter position. Interception always returns false, so scrolling and the
 * rows' own touch handling continue.
 */
package com.syviren.utilities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector gestureDetector;

    public ItemClickListener(Context context, OnItemClickListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {

            // The position can be RecyclerView.NO_POSITION (-1) when the child no longer belongs
            // to the adapter, for example during a removal animation.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));

        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
