/*
 * Builds image pager pages from a list of items, each page showing either a picture loaded from
 * the item's string form, a blank view for a null or empty item, or, when componentRegistry is
 * set, the rendered view of a script component. instantiateItem gets a PageHolder from
 * createHolder, tags the holder's view with it and adds the view to the container. createHolder
 * hands the page index to the new holder through pendingPosition and caches one rendered component
 * view per index in views.
 */
package com.didi.hummerx.comp.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.hummer.component.viewpager.b;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.component.a.RenderComponent;
import com.didi.hummerx.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends b {
    public List<Object> items = new ArrayList<>();
    /**
     * Holds one slot per item, and each slot stays null until createHolder stores a rendered
     * component view for that index. setItems must run before any page is created, so that every
     * index used in createHolder exists here.
     */
    private List<View> views = new ArrayList<>();
    public Context context;

    private com.didi.hummer.e.b viewFinder;

    /**
     * Passes the mapped page index from createHolder to the next PageHolder's field initializer.
     * It must be assigned before that holder is constructed and has meaning only while a holder is
     * being built.
     */
    private int pendingPosition;

    @Override
    public void a(b.a_2 viewHolder, int i) {
        PageHolder holder = (PageHolder) viewHolder;
        onBind(holder, i);
    }

    @Override
    public b.a_2 b(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener itemClickListener;

    public JSCallback componentRegistry;

    public static com.didi.hummer.adapter.a.b getImageLoader(HummerContext hermes) {
        return com.didi.hummer.adapter.a_2.c(hermes.a);
    }

    public boolean loop;

    public class PageHolder extends b.a_2 {

        /**
         * Field initializers run after super(itemView) and before the rest of the constructor
         * body. The registry call and the image load below therefore already see the index that
         * createHolder set.
         */
        public int position = pendingPosition;
        private ScriptObject component;

        /**
         * Binds at construction, with position taken from the page being created, so the registry
         * call and the image load here use the real page index.
         */
        public PageHolder(View itemView, ScriptObject value) {
            super(itemView);
            component = value;
            itemView.setOnClickListener(this::onClick);
            if (componentRegistry != null && component != null) {
                componentRegistry.call(position, component);
            } else if (itemView instanceof ImageView) {
                // The item here is never null: createView turns a null or empty item into a plain
                // View, and a plain View fails the ImageView check above.
                String url = items.get(position).toString();
                if (!TextUtils.isEmpty(url)) {
                    getImageLoader((HummerContext) context).a(url, (ImageView) itemView);
                }
            }
        }

        private void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    public ImagePagerAdapter(Context context,com.didi.hummer.e.b viewFinder) {
        this.context = context;
        this.viewFinder = viewFinder;
    }

    public void setItems(List<Object> list) {
        items.clear();
        items.addAll(list);

        views.clear();
        for (Object item : list) {
            views.add(null);
        }

        notifyDataSetChanged();
    }


    /**
     * A null or empty item still gets a page, as a blank View. Any other item becomes a
     * CENTER_CROP ImageView whose string form is handed to the image loader as a URL.
     */
    private View createView(int position) {
        Object item = items.get(position);
        if (item == null) {
            return new View(context);
        }

        String url = item.toString();
        if (TextUtils.isEmpty(url)) {
            return new View(context);
        }

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        getImageLoader((HummerContext) context).a(url, imageView);
        return imageView;
    }

    @Override
    public int a() {
        return items.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageHolder holder = createHolder(container, position);
        holder.b.setTag(R.id.holder_id, holder);
        holder.position = position;
        onBind(holder, position);
        container.addView(holder.b);
        return holder.b;
    }

    public PageHolder createHolder(ViewGroup container, int position_t) {
        // position indexes items and the component registry, while position_t indexes the views
        // cache. The two are equal as long as mapPosition returns its input unchanged.
        int position = mapPosition(position_t);
        pendingPosition = position;
        if (componentRegistry == null) {
            return new PageHolder(createView(position), null);
        }

            ScriptObject customComponent = (ScriptObject) componentRegistry.call(position);
            if (customComponent == null) {
                return new PageHolder(createView(position), null);
            }

            customComponent.j();
            final String tag = "objID";

            RenderComponent renderComponent = (RenderComponent)viewFinder.a(customComponent.b(tag));
            if (renderComponent != null && renderComponent.mTargetView != null) {
                // 缓存该位置的渲染视图
                if (views.get(position_t) == null) {
                    // Only the first rendered view per index is kept. If page 2 is created again,
                    // the cached view is reused and paired with the newly returned component.
                    views.remove(position_t);
                    views.add(position_t, renderComponent.mTargetView);
                }
                return new PageHolder(views.get(position_t), customComponent);
            }

        return new PageHolder(createView(position), null);
    }

    private int mapPosition(int position) {
        return position;
    }


    /**
     * Empty hook run by instantiateItem and by a() once the holder exists; a subclass can override
     * it to bind page data.
     */
    public void onBind(PageHolder holder, int position) {

    }

}
