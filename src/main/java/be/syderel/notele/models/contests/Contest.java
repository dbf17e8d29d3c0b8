/*
 * Describes one contest read from JSON through Gson: id, title, description, picture, validity and
 * play-state strings, and up to three questions, the first two with two fixed and two optional
 * answer proposals. Boolean flags say which optional parts apply, and getAnswersQuestion1 and
 * getAnswersQuestion2 combine the proposals with those flags into the list a caller shows. The
 * single-answer getters return stored values whatever the flags say. With only String, int and
 * boolean fields and Serializable implemented, a whole Contest can go through Java serialization.
 */
package be.syderel.notele.models.contests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Contest implements Serializable{
    private int id;
    private String title;
    private String description;
    private String picture;
    /**
     * validTo and userCanPlay stay raw strings; nothing here parses them into dates or booleans.
     */
    private String validTo;
    private String userCanPlay;

    @SerializedName("question_1")
    private String question1;
    @SerializedName("proposal_1_1")
    private String question1Answer1;
    @SerializedName("proposal_1_2")
    private String question1Answer2;
    @SerializedName("proposal_1_3")
    private String question1Answer3;
    @SerializedName("proposal_1_4")
    private String question1Answer4;

    /**
     * Primitive flags: a key absent from the JSON leaves them false, which drops the matching
     * optional proposal from getAnswersQuestion1.
     */
    @SerializedName("useProposal_1_3")
    private boolean question1HasAnswer3;
    @SerializedName("useProposal_1_4")
    private boolean question1HasAnswer4;


    /**
     * hasQuestion2 only reports whether question 2 is used; getAnswersQuestion2 builds its list
     * whether or not this flag is set.
     */
    @SerializedName("useQuestion_2")
    private boolean hasQuestion2;
    @SerializedName("question_2")
    private String question2;

    @SerializedName("proposal_2_1")
    private String question2Answer1;
    @SerializedName("proposal_2_2")
    private String question2Answer2;
    @SerializedName("proposal_2_3")
    private String question2Answer3;
    @SerializedName("proposal_2_4")
    private String question2Answer4;

    @SerializedName("useProposal_2_3")
    private boolean question2HasAnswer3;
    @SerializedName("useProposal_2_4")
    private boolean question2HasAnswer4;

    /**
     * Question 3 has a flag and text but no proposal fields, so no answer list exists for it.
     */
    @SerializedName("useQuestion_3")
    private boolean useQuestion3;
    @SerializedName("question_3")
    private String question3;

    /**
     * Builds a new list on each call: proposals 1 and 2 always go in, even when null, then 3 and 4
     * only if their flags are true, in that order. For example, with question1HasAnswer3 true and
     * question1HasAnswer4 false the result is [answer1, answer2, answer3], size 3; with both false
     * it has size 2. Changing the returned list leaves the Contest unchanged.
     */
    public ArrayList<String> getAnswersQuestion1() {
        ArrayList<String> answer = new ArrayList<>();
        answer.add(question1Answer1);
        answer.add(question1Answer2);
        if(question1HasAnswer3)
            answer.add(question1Answer3);
        if(question1HasAnswer4)
            answer.add(question1Answer4);
        return answer;
    }


    /**
     * Same rule as getAnswersQuestion1 applied to question 2; with both of its flags true it
     * returns all four proposals in order 1 to 4.
     */
    public ArrayList<String> getAnswersQuestion2() {
        ArrayList<String> answer = new ArrayList<>();
        answer.add(question2Answer1);
        answer.add(question2Answer2);
        if(question2HasAnswer3)
            answer.add(question2Answer3);
        if(question2HasAnswer4)
            answer.add(question2Answer4);
        return answer;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion1Answer1() {
        return question1Answer1;
    }

    public String getQuestion1Answer2() {
        return question1Answer2;
    }

    /**
     * Returns proposal 3 even when question1HasAnswer3 is false; check the flag or use
     * getAnswersQuestion1 to respect it.
     */
    public String getQuestion1Answer3() {
        return question1Answer3;
    }

    public String getQuestion1Answer4() {
        return question1Answer4;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion2Answer1() {
        return question2Answer1;
    }

    public String getQuestion2Answer2() {
        return question2Answer2;
    }

    public String getQuestion2Answer3() {
        return question2Answer3;
    }

    public String getQuestion2Answer4() {
        return question2Answer4;
    }

    public String getQuestion3() {
        return question3;
    }

    public String getTitle() {
        return title;
    }

    public String getUserCanPlay() {
        return userCanPlay;
    }



    public String getValidTo() {
        return validTo;
    }

    public boolean isHasQuestion2() {
        return hasQuestion2;
    }

    public boolean isQuestion1HasAnswer3() {
        return question1HasAnswer3;
    }

    public boolean isQuestion1HasAnswer4() {
        return question1HasAnswer4;
    }

    public boolean isQuestion2HasAnswer3() {
        return question2HasAnswer3;
    }

    public boolean isQuestion2HasAnswer4() {
        return question2HasAnswer4;
    }

    public boolean isUseQuestion3() {
        return useQuestion3;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasQuestion2(boolean hasQuestion2) {
        this.hasQuestion2 = hasQuestion2;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setQuestion1(String question1) {
        this.question1 = question1;
    }

    public void setQuestion1Answer1(String question1Answer1) {
        this.question1Answer1 = question1Answer1;
    }

    public void setQuestion1Answer2(String question1Answer2) {
        this.question1Answer2 = question1Answer2;
    }

    public void setQuestion1Answer3(String question1Answer3) {
        this.question1Answer3 = question1Answer3;
    }

    public void setQuestion1Answer4(String question1Answer4) {
        this.question1Answer4 = question1Answer4;
    }

    public void setQuestion1HasAnswer3(boolean question1HasAnswer3) {
        this.question1HasAnswer3 = question1HasAnswer3;
    }

    public void setQuestion1HasAnswer4(boolean question1HasAnswer4) {
        this.question1HasAnswer4 = question1HasAnswer4;
    }

    public void setQuestion2(String question2) {
        this.question2 = question2;
    }

    public void setQuestion2Answer1(String question2Answer1) {
        this.question2Answer1 = question2Answer1;
    }

    public void setQuestion2Answer2(String question2Answer2) {
        this.question2Answer2 = question2Answer2;
    }

    public void setQuestion2Answer3(String question2Answer3) {
        this.question2Answer3 = question2Answer3;
    }

    public void setQuestion2Answer4(String question2Answer4) {
        this.question2Answer4 = question2Answer4;
    }

    public void setQuestion2HasAnswer3(boolean question2HasAnswer3) {
        this.question2HasAnswer3 = question2HasAnswer3;
    }

    public void setQuestion2HasAnswer4(boolean question2HasAnswer4) {
        this.question2HasAnswer4 = question2HasAnswer4;
    }

    public void setQuestion3(String question3) {
        this.question3 = question3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseQuestion3(boolean useQuestion3) {
        this.useQuestion3 = useQuestion3;
    }

    public void setUserCanPlay(String userCanPlay) {
        this.userCanPlay = userCanPlay;
    }


    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

}
