/*
 * A GPUImage filter group whose first filter is a designated main filter followed by the given
 * list; two groups compare equal when their main filters are equal, whatever the rest of the list
 * holds.
 */
package cy.axiasoft.android.core.cam.util;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class FilterGroup extends GPUImageFilterGroup {

    GPUImageFilter filter;

    public FilterGroup(List<GPUImageFilter> filters, GPUImageFilter filter) {
        super(null);
        this.filter = filter;
        // The main filter is added before the list, so it runs first in the chain.
        addFilter(filter);
        int count = filters.size();
        for (int i = 0; i < count; i++) {
            addFilter(filters.get(i));
        }
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null
                && obj instanceof FilterGroup
                && ((FilterGroup) obj).getFilter().equals(getFilter());
    }
}
