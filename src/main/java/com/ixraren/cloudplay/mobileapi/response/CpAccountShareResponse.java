/*
 * Result of a share call, given as the lists of entries that failed and that succeeded.
 */
package com.ixraren.cloudplay.mobileapi.response;

import java.util.List;

public class CpAccountShareResponse {
    List<String> fail;
    List<String> success;

    private boolean checkNull(List list) {
        return list == null || list.isEmpty();
    }

    public List<String> getFail() {
        return fail;
    }

    public List<String> getSuccess() {
        return success;
    }

    /**
     * True only when nothing failed and at least one entry succeeded. Null and empty lists count
     * the same, so both null gives false, and fail ["x"] gives false whatever success holds.
     */
    public boolean isSuccess() {
        //表示分享操做是否真正完成的flag
        return checkNull(fail) && !checkNull(success);
    }

    public void setFail(List<String> fail) {
        this.fail = fail;
    }

    public void setSuccess(List<String> success) {
        this.success = success;
    }
}
