/*
 * Holds three values that arrive together: a certificate update flag, a communication status flag
 * and a list of certificate paths. @Keep keeps the class and its accessors through code shrinking,
 * so their names survive as written.
 */
package com.data.extanalysis.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CommunicationBean {

    private boolean certificate_update;
    private boolean communication_status;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * later changes to the list show through here.
     */
    private List<String> certificate_paths;

    public List<String> getCertificate_paths() {
        return certificate_paths;
    }

    public boolean isCertificate_update() {
        return certificate_update;
    }

    public boolean isCommunication_status() {
        return communication_status;
    }

    public void setCertificate_paths(List<String> certificate_paths) {
        this.certificate_paths = certificate_paths;
    }

    public void setCertificate_update(boolean certificate_update) {
        this.certificate_update = certificate_update;
    }

    public void setCommunication_status(boolean communication_status) {
        this.communication_status = communication_status;
    }
}
