/*
 * Holds the summary data of a workout, filled from JSON through the SerializedName keys, and
 * classifies it. The classification combines the optional workout_type with the activity type and
 * video class: live, tutorial, WOD, bodybuilding, cross training, video class. Live-state checks
 * compare the current time with the video class's live start and the duration string. Image lookup
 * picks between the workout's own images, its program's images and the activity type's images
 * depending on that classification. The copy constructor and the parcel pair carry the same field
 * set, and the two parcel methods must keep an identical field order.
 */
package com.nornetia.model.workout;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nornetia.model.Author;
import com.nornetia.model.BaseModel;
import com.nornetia.model.ContentState;
import com.nornetia.model.Image;
import com.nornetia.model.Tag;
import com.nornetia.model.VideoClass;
import com.nornetia.model.activity.ActivityType;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.program.ProgramDayContent;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.purchase.Purchase;
import com.nornetia.model.training.TrainingLeaderBoard;
import com.nornetia.model.training.TrainingLeaderBoardResume;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.UIUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class WorkoutPreview extends BaseModel implements GenericItem {

    public static final long FAKE_ID = 0;
    /**
     * Minutes before the live start from which isStartedLive(false) already reports a live as
     * started.
     */
    public static final int LIVE_STARTING_FROM_X_MINUTES = 5;

    public static final Parcelable.Creator<WorkoutPreview> CREATOR = new Parcelable.Creator<WorkoutPreview>() {
        @Override
        public WorkoutPreview createFromParcel(Parcel p) {
            return new WorkoutPreview(p);
        }

        @Override
        public WorkoutPreview[] newArray(int size) {
            return new WorkoutPreview[size];
        }
    };
    public static final String TYPE = "workout_simplified";

    @SerializedName("name")
    public String name;

    @SerializedName("author")
    public Author author;
    @SerializedName("is_favorite")
    public boolean isFavorite;
    @SerializedName("can_favorite")
    public boolean canFavorite;

    @SerializedName("tags")
    public ArrayList<Tag> tags;

    @SerializedName("wod")
    public String wod;
    @SerializedName("url")
    public String url;
    @SerializedName("level")
    public String level;
    @SerializedName("goal")
    private String goal;
    @SerializedName("video_class")
    public VideoClass videoClass;

    /**
     * Always returns a new list that is empty when tags is null. The model Tag items can be added
     * directly, so they must be subtypes of the chip widget's Tag.
     */
    public ArrayList<com.nornetia.ui.widget.chip.Tag> getTags() {
        ArrayList<com.nornetia.ui.widget.chip.Tag> list = new ArrayList<>();
        if (tags != null) {
            list.addAll(tags);
        }
        return list;
    }

    @SerializedName("caption")
    public String caption;

    @SerializedName("activity")
    public ActivityType activityType;

    @SerializedName("purchase_v2")
    public Purchase purchase;

    @SerializedName("total_sets")
    public String nbSets;

    @SerializedName("total_energy")
    public String energy;

    @SerializedName("total_distance")
    public String distance;

    @SerializedName("total_exercises")
    public String nbExercises;

    @SerializedName("total_steps")
    public String nbSteps;

    @SerializedName("is_meters")
    public String isMeters;

    @SerializedName(value = "duration")
    public String duration;

    @SerializedName(value = "attending_count")
    public String attendingCount;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("muscles")
    public ArrayList<Tag> muscles;

    @SerializedName("muscles_images")
    public ArrayList<Image> musclesImages;

    @SerializedName("state")
    private ContentState state;

    @SerializedName("workout_type")
    private WorkoutType type;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("need_subscription")
    public boolean needSubscription;

    @SerializedName("subscriptions_info")
    public String subscriptionsInfo;

    @SerializedName("bypass_detail")
    public boolean byPassDetail;

    @SerializedName("level_type")
    public String levelType;

    @SerializedName("leaderboard")
    public TrainingLeaderBoard leaderboard;

    @SerializedName("program")
    public WorkoutProgram program;

    public boolean isLive() {
        // A workout counts as live either through its declared type or through a live flag on its
        // video class, so an untyped workout can still be live.
        return (type != null && type == WorkoutType.LIVE) || (videoClass != null && videoClass.isLive);
    }

    public boolean isTutorial() {
        return type != null && type == WorkoutType.TUTORIAL;
    }

    public boolean isWod() {
        return type != null && (type == WorkoutType.CROSSFIT || type == WorkoutType.WOD);
    }

    public boolean isActivity() {
        return type != null && type == WorkoutType.ACTIVITY;
    }

    public boolean isTutorialWithByPassDetail() {
        return type != null && type == WorkoutType.TUTORIAL && byPassDetail;
    }

    public boolean isEmbeddedLive() {
        return isLive() && videoClass != null && videoClass.isEmbedded;
    }

    public boolean isStartedLive() {
        return isStartedLive(false);
    }

    /**
     * Two windows count as started. From the live start time onward it is always true. Otherwise
     * it is also true within LIVE_STARTING_FROM_X_MINUTES before the start, unless
     * withoutThumbnail is set. Example: a live at 18:00 checked at 17:56 gives true for false and
     * false for true. Without a live date it is false.
     */
    public boolean isStartedLive(boolean withoutThumbnail) {
        return isLive() && getLiveDateTime() != null && (DateTime.now().getMillis() >= getLiveDateTime().getMillis() ||
                ((!withoutThumbnail && (DateTime.now().getMillis() >= getLiveDateTime().minusMinutes(LIVE_STARTING_FROM_X_MINUTES).getMillis()))));
    }

    public boolean isFinishedLive() {
        // A live with no start date counts as finished. Otherwise it ends at the start plus
        // duration read as seconds. Example: start 18:00 and duration "3600" means finished only
        // after 19:00.
        return isLive() && (getLiveDateTime() == null ||
                (DateTime.now().getMillis() > (getLiveDateTime().getMillis() + (HelpUtils.toInt(duration) * DateUtils.SECOND_IN_MILLIS))));
    }

    public DateTime getLiveDateTime() {
        return videoClass != null ? videoClass.liveDateTime : null;
    }

    public String getLiveUrl() {
        return videoClass != null ? videoClass.liveUrl : null;
    }

    public TrainingLeaderBoardResume getLeaderboard() {
        // A summary is built only when both a leaderboard and a level type are present; otherwise
        // null.
        if (leaderboard != null && !TextUtils.isEmpty(levelType)) {
            return new TrainingLeaderBoardResume(leaderboard.getPartId(), name,
                    null, leaderboard.isPartIdFromTrainingPart(), leaderboard, levelType);
        }
        return null;
    }

    public String getPurchaseLabel(String defaultLabel) {
        // The default label wins whenever a subscription is needed, there is no purchase, or its
        // urlTitle is empty.
        if (needSubscription || getPurchase() == null || TextUtils.isEmpty(getPurchase().urlTitle)) {
            return defaultLabel;
        } else {
            return getPurchase().urlTitle;
        }
    }

    public long getProgramId(ProgramPreview programPreview) {
        // The workout's own program takes precedence, then the source id of the passed program
        // preview, and -1 when neither exists.
        return program != null ? program.id : (programPreview != null ? programPreview.getSourceId() : -1);
    }

    public String getName() {
        // An empty name falls back to the activity type's name when there is one; otherwise the
        // raw name, possibly null or empty, is returned.
        return TextUtils.isEmpty(name) && activityType != null ? activityType.name : name;
    }

    public Serializable getImageUri() {
        return getImageUri(User.getLoggedUser());
    }

    public Serializable getImageUri(UserPreview user) {
        return getImageUri(user, null);
    }

    /**
     * Returns a URL string, or null when nothing matches. Video classes, lives and tutorials
     * prefer their own images, then the passed program preview, then their own program.
     * Bodybuilding and cross-training workouts reverse that: own program, then program preview,
     * then own images. Any other type skips both chains. In every case the activity type's images
     * are the last fallback.
     */
    public Serializable getImageUri(UserPreview user, ProgramPreview programPreview) {
        String imageUrl = null;

        if (isBodyBuildingTraining()
                || isCrossTraining() || isVideoClass() || isLive() || isTutorial()) {
            // This branch is checked first, so a workout that is both bodybuilding and a video
            // class uses the video-class order.
            if (isVideoClass() || isLive() || isTutorial()) {
                imageUrl = UIUtils.getLargeWideImageUrl(images);

                if (imageUrl == null) {
                    if (programPreview != null && programPreview.images != null) {
                        imageUrl = UIUtils.getLargeWideImageUrl(programPreview.images);
                    }
                }

                if (imageUrl == null) {
                    if (program != null && program.images != null) {
                        imageUrl = UIUtils.getLargeWideImageUrl(program.images);
                    }
                }

            } else {

                if (program != null && program.images != null) {
                    imageUrl = UIUtils.getLargeWideImageUrl(program.images);
                }

                if (imageUrl == null) {
                    if (programPreview != null && programPreview.images != null) {
                        imageUrl = UIUtils.getLargeWideImageUrl(programPreview.images);
                    }
                }

                if (imageUrl == null) {
                    imageUrl = UIUtils.getLargeWideImageUrl(images);
                }
            }

        }

        if (imageUrl == null && activityType != null) {
            imageUrl = UIUtils.getLargeWideImageUrl(activityType.images);
        }

        return imageUrl;
    }

    public Author getAuthor() {
        return author;
    }

    public Author getInstructor() {
        return videoClass != null ? videoClass.coach : null;
    }

    public String getVideoClassUrl() {
        return videoClass != null ? videoClass.url : null;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isMine() {
        return author instanceof UserPreview && author.id == User.getLoggedUser().id;
    }

    public boolean isBodyBuildingTraining() {
        // A set workout_type decides alone; the activity type is consulted only when no type was
        // given.
        return (type != null && type == WorkoutType.BODYBUILDING)
                || (type == null && ActivityType.isBodyBuildingTraining(activityType));
    }

    public boolean isCrossTraining() {
        return (type != null && (type == WorkoutType.CROSSFIT || type == WorkoutType.WOD))
                || (type == null && ActivityType.isCrossTraining(activityType));
    }

    public boolean isVideoClass() {
        // Without a declared type, a video class with a non-empty URL is enough to count as a
        // video class.
        return (type != null && type == WorkoutType.VOD)
                || (type == null && videoClass != null && !TextUtils.isEmpty(videoClass.url));
    }

    public boolean isNornetiaVideoClass() {
        // A video class counts here only when it has no author.
        return isVideoClass() && author == null;
    }

    public WorkoutPreview() {

    }

    public WorkoutPreview(long id) {
        this(id, null, null);
    }

    /**
     * Each image is copied into a new list; with null images the field stays null.
     */
    public WorkoutPreview(long id, String name, ArrayList<Image> images) {
        this.id = id;
        this.name = name;
        if (images != null) {
            this.images = new ArrayList<>();
            for (Image image : images) {
                this.images.add(new Image(image));
            }
        }
    }

    /**
     * The content's id is converted to a number with HelpUtils.toInt; only id, name and state are
     * taken.
     */
    public WorkoutPreview(ProgramDayContent programDayContent) {
        this.id = HelpUtils.toInt(programDayContent.id);
        this.name = programDayContent.name;
        this.state = programDayContent.state;
    }

    /**
     * The same workout (id) with the same favorite flag. Null or another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorkoutPreview)) {
            return false;
        }
        WorkoutPreview workout = (WorkoutPreview) o;
        return id == workout.id && isFavorite == workout.isFavorite;
    }

    /**
     * Nested objects (author, video class, program, activity type, purchase, leaderboard) and
     * every list element are copied through their own copy constructors or clone. Strings,
     * booleans and enums are assigned directly. A null source list stays null in the copy.
     */
    public WorkoutPreview(WorkoutPreview workoutPreview) {
        super(workoutPreview);
        this.isFavorite = workoutPreview.isFavorite;
        this.canFavorite = workoutPreview.canFavorite;
        if (workoutPreview.author != null) {
            this.author = workoutPreview.author.clone();
        }
        if (workoutPreview.videoClass != null) {
            this.videoClass = new VideoClass(workoutPreview.videoClass);
        }
        if (workoutPreview.program != null) {
            this.program = new WorkoutProgram(workoutPreview.program);
        }

        this.name = workoutPreview.name;
        this.caption = workoutPreview.caption;
        this.wod = workoutPreview.wod;
        this.url = workoutPreview.url;
        this.level = workoutPreview.level;
        this.goal = workoutPreview.goal;
        if (workoutPreview.activityType != null) {
            this.activityType = new ActivityType(workoutPreview.activityType);
        }
        if (workoutPreview.purchase != null) {
            this.purchase = new Purchase(workoutPreview.purchase);
        }

        this.nbSets = workoutPreview.nbSets;
        this.energy = workoutPreview.energy;
        this.nbExercises = workoutPreview.nbExercises;
        this.distance = workoutPreview.distance;
        this.nbSteps = workoutPreview.nbSteps;
        this.isMeters = workoutPreview.isMeters;
        this.duration = workoutPreview.duration;
        this.attendingCount = workoutPreview.attendingCount;
        if (workoutPreview.musclesImages != null) {
            this.musclesImages = new ArrayList<>();
            for (Image image : workoutPreview.musclesImages) {
                this.musclesImages.add(new Image(image));
            }
        }
        if (workoutPreview.images != null) {
            this.images = new ArrayList<>();
            for (Image image : workoutPreview.images) {
                this.images.add(new Image(image));
            }
        }
        this.state = workoutPreview.state;
        this.type = workoutPreview.type;
        this.isPremium = workoutPreview.isPremium;
        this.needSubscription = workoutPreview.needSubscription;
        this.subscriptionsInfo = workoutPreview.subscriptionsInfo;
        this.byPassDetail = workoutPreview.byPassDetail;
        this.levelType = workoutPreview.levelType;
        if (workoutPreview.leaderboard != null) {
            this.leaderboard = new TrainingLeaderBoard(workoutPreview.leaderboard);
        }
        if (workoutPreview.tags != null) {
            this.tags = new ArrayList<>();
            for (Tag tag : workoutPreview.tags) {
                this.tags.add(new Tag(tag));
            }
        }
        if (workoutPreview.muscles != null) {
            this.muscles = new ArrayList<>();
            for (Tag tag : workoutPreview.muscles) {
                this.muscles.add(new Tag(tag));
            }
        }
    }

    public boolean canBeShared() {
        return false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding or moving a field
     * needs the same change in both methods. Each list is created before readList, so lists are
     * never null after unparceling.
     */
    public WorkoutPreview(Parcel p) {
        super(p);
        isFavorite = p.readByte() == 1;
        canFavorite = p.readByte() == 1;
        author = p.readParcelable(Author.class.getClassLoader());

        name = p.readString();
        caption = p.readString();
        videoClass = p.readParcelable(VideoClass.class.getClassLoader());
        wod = p.readString();
        url = p.readString();
        level = p.readString();
        goal = p.readString();
        activityType = p.readParcelable(ActivityType.class.getClassLoader());
        purchase = p.readParcelable(Purchase.class.getClassLoader());
        nbSets = p.readString();
        energy = p.readString();
        nbExercises = p.readString();
        distance = p.readString();
        nbSteps = p.readString();
        isMeters = p.readString();
        duration = p.readString();
        attendingCount = p.readString();
        musclesImages = new ArrayList<>();
        p.readList(musclesImages, Image.class.getClassLoader());
        images = new ArrayList<>();
        p.readList(images, Image.class.getClassLoader());

        // Nullable enums are preceded by a presence byte; when it is 0, no int follows and the
        // field stays null.
        if (p.readByte() == 1) {
            state = ContentState.fromInteger(p.readInt());
        }
        if (p.readByte() == 1) {
            // The type was written as its ordinal, so WorkoutType.fromInteger must map that
            // ordinal back.
            type = WorkoutType.fromInteger(p.readInt());
        }
        isPremium = p.readByte() == 1;
        needSubscription = p.readByte() == 1;
        subscriptionsInfo = p.readString();
        byPassDetail = p.readByte() == 1;
        levelType = p.readString();
        leaderboard = p.readParcelable(TrainingLeaderBoard.class.getClassLoader());
        program = p.readParcelable(WorkoutProgram.class.getClassLoader());
        tags = new ArrayList<>();
        p.readList(tags, WorkoutTag.class.getClassLoader());
        muscles = new ArrayList<>();
        p.readList(muscles, Tag.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans are written as single bytes, 1 for true and 0 for false, and read back by
        // comparing with 1.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (canFavorite ? 1 : 0));
        dest.writeParcelable(author, flags);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeParcelable(videoClass, flags);
        dest.writeString(wod);
        dest.writeString(url);
        dest.writeString(level);
        dest.writeString(goal);
        dest.writeParcelable(activityType, flags);
        dest.writeParcelable(purchase, flags);
        dest.writeString(nbSets);
        dest.writeString(energy);
        dest.writeString(nbExercises);
        dest.writeString(distance);
        dest.writeString(nbSteps);
        dest.writeString(isMeters);
        dest.writeString(duration);
        dest.writeString(attendingCount);
        dest.writeList(musclesImages);
        dest.writeList(images);
        if (state != null) {
            dest.writeByte((byte) 1);
            // state is written by its own value, matching ContentState.fromInteger on read.
            dest.writeInt(state.getValue());
        } else {
            dest.writeByte((byte) 0);
        }

        if (type != null) {
            dest.writeByte((byte) 1);
            // Unlike state, the type is written by its enum ordinal.
            dest.writeInt(type.ordinal());
        } else {
            dest.writeByte((byte) 0);
        }

        dest.writeByte((byte) (isPremium ? 1 : 0));
        dest.writeByte((byte) (needSubscription ? 1 : 0));
        dest.writeString(subscriptionsInfo);
        dest.writeByte((byte) (byPassDetail ? 1 : 0));
        dest.writeString(levelType);
        dest.writeParcelable(leaderboard, flags);
        dest.writeParcelable(program, flags);
        // tags and muscles come last, matching the end of the Parcel constructor.
        dest.writeList(tags);
        dest.writeList(muscles);
    }
}
