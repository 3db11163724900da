/*
 * Carries one question across screens as a Parcelable. writeToParcel writes id, question and
 * state, and the protected Parcel constructor reads them back in that same order, so a field added
 * to one must be added to the other at the same place. The extra accessors are aliases over the
 * same fields.
 */
package com.evrira.etity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question of a "q&a" mode. The id is kept as the server sends it (a string); state is true
 * once the user has answered it.
 */
public class ModeQuestion implements Parcelable {

    /**
     * Unlike the other entities, id and question start as null; writeString and readString carry a
     * null through the Parcel unchanged.
     */
    private String id;
    private String question;
    private boolean state;

    public ModeQuestion() {
    }

    protected ModeQuestion(Parcel in) {
        id = in.readString();
        question = in.readString();
        // The flag travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as answered.
        state = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /** Same as getQuestion: the text shown in the question dialog. */
    public String getContent() {
        return question;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /** Same as getState. */
    public boolean isAnswered() {
        return state;
    }

    /** Same as setState. */
    public void setAnswered(boolean answered) {
        this.state = answered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeByte((byte) (state ? 1 : 0));
    }

    /**
     * Lets Parcel.createTypedArrayList in OfferMode rebuild the question list of a step.
     */
    public static final Creator<ModeQuestion> CREATOR = new Creator<ModeQuestion>() {
        @Override
        public ModeQuestion createFromParcel(Parcel in) {
            return new ModeQuestion(in);
        }

        @Override
        public ModeQuestion[] newArray(int size) {
            return new ModeQuestion[size];
        }
    };
}
