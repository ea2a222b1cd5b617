package dh.smarttravel.fengchengtravel.entity;

/**
 * Carries one isPlay flag, set through the constructor.
 */
public class TrafficPlay {
    public boolean isPlay = false ;

    public TrafficPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
