// Stand-in for BaseRecyclerViewAdapterHelper: typed rows plus section heads drawn with their own layout via convertHead.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    private static final int SECTION_HEAD = 0x10000444;
    private final int sectionHeadResId;

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    /**
     * Here section heads take one grid span unless the app's SpanSizeLookup widens them; the
     * library gives them the full width.
     */
    @Override
    protected int getDefItemViewType(int dataIndex) {
        return getData().get(dataIndex).isHeader ? SECTION_HEAD : super.getDefItemViewType(dataIndex);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEAD ? sectionHeadResId : super.getLayoutId(viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEAD) {
            convertHead(holder, getData().get(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
