/*
 * Lists the contest states, each paired with the lowercase code string getResult returns, e.g.
 * ALREADY_PLAYED gives "already-played".
 */
package be.syderel.notele.models.contests;

public enum ContestStatus {

    OK("ok"),
    ERROR("error"),
    NOT_AUTHENTICATED("not-auth"),
    ALREADY_PLAYED("already-played"),
    PROFILE_NOT_COMPLETE("complete-profile"),
    NOT_READY("not-ready"),
    READY("ready");

    private String result;

    ContestStatus(String result){
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
