package com.elriren.broker.core.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A RecyclerView adapter whose position 0 is a header that scrolls at part speed. The items come
 * from the RecyclerAdapterMethods handed in: they get the item's own index (position - 1) to bind,
 * and the raw position for the view type.
 */
public class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Below the item view types LeadParallaxAdapter uses. */
    public static final int VIEW_TYPE_HEADER = 2;
    private static final float SCROLL_MULTIPLIER = 0.5f;

    public interface RecyclerAdapterMethods {
        void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

        int getItemViewType(int position);

        int getItemCount();
    }

    public interface OnScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public interface OnParallaxScroll {
        /**
         * @param percentage how much of the header has scrolled away, 0 to 1
         * @param offset     how far the header has scrolled, in pixels
         */
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    private RecyclerAdapterMethods methods;
    private OnScrollListener onScrollListener;
    private OnParallaxScroll onParallaxScroll;
    private FrameLayout header;
    private View parallax;

    public ParallaxRecyclerAdapter(List<T> data) {
    }

    public void implementRecyclerAdapterMethods(RecyclerAdapterMethods callbacks) {
        methods = callbacks;
    }

    public void implementOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnParallaxScroll(OnParallaxScroll parallaxScroll) {
        onParallaxScroll = parallaxScroll;
    }

    /**
     * Shows the view as the header and takes over the list's scroll listener: scrolls move the
     * header, and are then handed to the OnScrollListener.
     */
    public void setParallaxHeader(View view, final RecyclerView recyclerView) {
        parallax = view;
        header = new FrameLayout(view.getContext());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                translateHeader(recyclerView);
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private void translateHeader(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean headerShown = layoutManager.findFirstVisibleItemPosition() == 0 && header.getParent() != null;
        float offset = headerShown ? -header.getTop() : header.getHeight();
        parallax.setTranslationY(offset * SCROLL_MULTIPLIER);
        if (onParallaxScroll != null) {
            float percentage = header.getHeight() > 0 ? Math.min(1f, offset / header.getHeight()) : 0f;
            onParallaxScroll.onParallaxScroll(percentage, offset, parallax);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return methods.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position > 0) {
            methods.onBindViewHolder(viewHolder, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : methods.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return methods.getItemCount() + 1;
    }
}
