package com.jalreza.videoreward;

/**
 * What an adapter reports when its video finishes.
 */
public class BellevioVideoRewardResult {

    /**
     * SHOWN is the only status; a result never given one holds null.
     */
    public enum Status { SHOWN }

    private Status status;

    public void setStatus(Status status) {
        this.status = status;
    }
}
