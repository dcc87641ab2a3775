/*
 * Gathers into one immutable, serializable object the values a leaderboard screen uses for a WOD;
 * every field is final and set once by the constructor.
 */
package com.nornetia.model.training;

import java.io.Serializable;

/**
 * What a leaderboard screen needs about one WOD: its part, name, the user's score and level.
 */
public class TrainingLeaderBoardResume implements Serializable {

    public final long partId;
    public final String name;
    public final String score;
    public final boolean isPartIdFromTrainingPart;
    public final TrainingLeaderBoard leaderboard;
    public final String levelType;

    public TrainingLeaderBoardResume(long partId, String name, String score, boolean isPartIdFromTrainingPart,
                                     TrainingLeaderBoard leaderboard, String levelType) {
        this.partId = partId;
        this.name = name;
        this.score = score;
        this.isPartIdFromTrainingPart = isPartIdFromTrainingPart;
        // The leaderboard is kept as given, not copied, so later changes to that object show
        // through here.
        this.leaderboard = leaderboard;
        this.levelType = levelType;
    }
}
