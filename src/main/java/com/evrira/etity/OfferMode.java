/*
 * Holds one step of an offer and travels inside OfferApp's Parcel: writeToParcel writes the
 * scalars, the state byte, the two q&a counters and finally the ModeQuestion list, and the Parcel
 * constructor reads them back in the same order. Most extra accessors are aliases over name,
 * conditionValue, exeTime, state and currentAnswer, so updating through one alias updates them
 * all. Duration and progress use different units, minutes and milliseconds, so comparing them
 * needs a conversion.
 */
package com.evrira.etity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an offer: "Install", "Open" (app in the foreground for conditionValue minutes),
 * "Keep" (app stays installed for conditionValue minutes) or "q&a". exeTime is the time counted so
 * far, in milliseconds; state is true once the step has been reported as done.
 */
public class OfferMode implements Parcelable {

    /**
     * Three ids are kept apart: id and modeId as given, and campaignId, which matches the id of
     * the OfferApp the step belongs to.
     */
    private int id;
    private int modeId;
    private int campaignId;
    private String name = "";
    /**
     * Minutes, while exeTime is milliseconds: a step with conditionValue 5 equals 5 × 60 × 1000 =
     * 300000 ms of exeTime.
     */
    private int conditionValue;
    /**
     * An int of milliseconds; it is stored as given, with no cap at the step's duration.
     */
    private int exeTime;
    private boolean state;
    private int currentAnswer;
    /**
     * -1 means no question picked yet, so any index test must treat a negative value as none; the
     * Parcel round trip keeps the -1.
     */
    private int currentQuestion = -1;
    private List<ModeQuestion> questions = new ArrayList<ModeQuestion>();

    public OfferMode() {
    }

    protected OfferMode(Parcel in) {
        id = in.readInt();
        modeId = in.readInt();
        campaignId = in.readInt();
        name = in.readString();
        conditionValue = in.readInt();
        exeTime = in.readInt();
        state = in.readByte() != 0;
        currentAnswer = in.readInt();
        // The q&a counters are read before the question list because writeToParcel writes them
        // first.
        currentQuestion = in.readInt();
        // Null when a null list was written; otherwise each question is rebuilt through
        // ModeQuestion.CREATOR.
        questions = in.createTypedArrayList(ModeQuestion.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Same as getName: "Install", "Open", "Keep" or "q&a". */
    public String getType() {
        return name;
    }

    /** Duration of the step in minutes. */
    public int getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(int conditionValue) {
        this.conditionValue = conditionValue;
    }

    /** Same as getConditionValue (minutes). */
    public int getDuration() {
        return conditionValue;
    }

    /** Same as getConditionValue (minutes). */
    public int getDurationMinutes() {
        return conditionValue;
    }

    /** Time counted so far, in milliseconds. */
    public int getExeTime() {
        return exeTime;
    }

    public void setExeTime(int exeTime) {
        this.exeTime = exeTime;
    }

    /** Same as getExeTime (ms). */
    public int getElapsedTime() {
        return exeTime;
    }

    /** Same as setExeTime (ms). */
    public void setElapsedTime(int elapsedTime) {
        this.exeTime = elapsedTime;
    }

    /** Same as getExeTime (ms). */
    public int getValue() {
        return exeTime;
    }

    /** Same as setExeTime (ms). */
    public void setValue(int value) {
        this.exeTime = value;
    }

    /** Same as getExeTime: how long the app has been kept so far, in ms (shown on the "Keep" row). */
    public int getDelayMillis() {
        return exeTime;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /** Same as getState. */
    public boolean isCompleted() {
        return state;
    }

    /** Same as setState. */
    public void setDone(boolean done) {
        this.state = done;
    }

    /** Number of questions answered so far ("q&a" mode). */
    public int getCurrentAnswer() {
        return currentAnswer;
    }

    public void setCurrentAnswer(int currentAnswer) {
        this.currentAnswer = currentAnswer;
    }

    /** Same as getCurrentAnswer. */
    public int getAnsweredCount() {
        return currentAnswer;
    }

    /** Index of the question being asked, -1 when none has been picked ("q&a" mode). */
    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    /** Same as getCurrentQuestion. */
    public int getCurrentIndex() {
        return currentQuestion;
    }

    /**
     * Returns the live list, so marking a question answered through it changes this step's own
     * copy.
     */
    public List<ModeQuestion> getQuestions() {
        return questions;
    }

    /**
     * Replaces the list itself; null is stored as is and later written as a null list.
     */
    public void setQuestions(List<ModeQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(modeId);
        dest.writeInt(campaignId);
        dest.writeString(name);
        dest.writeInt(conditionValue);
        dest.writeInt(exeTime);
        // 1 or 0, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (state ? 1 : 0));
        dest.writeInt(currentAnswer);
        dest.writeInt(currentQuestion);
        dest.writeTypedList(questions);
    }

    public static final Creator<OfferMode> CREATOR = new Creator<OfferMode>() {
        @Override
        public OfferMode createFromParcel(Parcel in) {
            return new OfferMode(in);
        }

        @Override
        public OfferMode[] newArray(int size) {
            return new OfferMode[size];
        }
    };
}
