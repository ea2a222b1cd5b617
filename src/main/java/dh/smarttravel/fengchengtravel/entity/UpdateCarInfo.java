package dh.smarttravel.fengchengtravel.entity;

/**
 * Carries one isUpdate flag, set through the constructor.
 */
public class UpdateCarInfo {

    public boolean isUpdate = false ;

    public UpdateCarInfo(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

}
