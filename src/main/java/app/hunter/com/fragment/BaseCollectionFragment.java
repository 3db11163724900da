/*
 * Abstract fragment base that adds two public paging counters, both starting at zero.
 */
package app.hunter.com.fragment;

public abstract class BaseCollectionFragment extends BaseFragment2 {

    public int pageIndex = 0;
    public int pageCount = 0;

}
