package dh.smarttravel.fengchengtravel.entity;

/**
 * Carries one isUpdate flag, set through the constructor.
 */
public class SearchClear {

    public boolean isUpdate = false ;

    public SearchClear(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

}
