/*
 * Declares the browse and content-editing calls of the REST client: generic item search, exercise
 * lists and edits, workout templates, workouts, programs and a product lookup. Every method takes
 * its listener first and returns an Object. Results come back through a nested listener whose
 * onResult carries the model type and whose onFailure always carries a GenericException. Several
 * calls share one listener type, such as the five exercise list queries and the three generic item
 * searches, so one listener implementation can serve all of them.
 */
package com.nornetia.network;

import com.nornetia.model.ContentReportReason;
import com.nornetia.model.ContentState;
import com.nornetia.model.Location;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.ExercisesAutoCompleteList;
import com.nornetia.model.exercise.ExercisesList;
import com.nornetia.model.exercise.SetExerciseRequestParams;
import com.nornetia.model.generic.GenericItemsList;
import com.nornetia.model.product.Product;
import com.nornetia.model.program.AddProgramRequestParams;
import com.nornetia.model.program.Program;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.training.TrainingPartType;
import com.nornetia.model.workout.Workout;
import com.nornetia.model.workout.WorkoutPartsList;
import com.nornetia.model.workout.WorkoutTemplate;
import com.nornetia.model.workout.WorkoutTemplatesList;
import com.nornetia.network.error.GenericException;

import java.util.List;

public interface RestApiBrowse extends RestApiBase
{
    /**
     * FILTER_BY_TYPE and FILTER_BY_LIST_TYPE both hold "type", and FILTER_BY_INPUT and
     * FILTER_BY_LIST_MENTION both hold "input". Code comparing against these values therefore
     * cannot tell the names of a pair apart, and a switch cannot use both names of a pair as case
     * labels. Like all interface constants they are inlined into callers, which must be recompiled
     * after a value changes.
     */
    String FILTER_BY_TYPE = "type";
    String FILTER_BY_KEYWORD = "keyword";
    String FILTER_BY_LOCATION = "location";
    String FILTER_BY_LIST_TYPE = "type";
    String FILTER_BY_EXERCISE_TYPE = "exercise_type";
    String FILTER_BY_WORKOUT_TYPE = "workout_type";
    String FILTER_BY_LEVEL = "level";
    String FILTER_BY_FILTER_ID = "filter_id";
    String FILTER_BY_EQUIPMENT = "equipment";
    String FILTER_BY_EQUIPMENT_TYPE = "equipment_type";
    String FILTER_BY_TENSION_TYPE = "tension_type";
    String FILTER_BY_MOVEMENT_TYPE = "movement_type";
    String FILTER_BY_MUSCLE = "muscles";
    String FILTER_BY_MENTAL_PREPARATION_TYPE = "mental_preparation_type";
    String FILTER_BY_INPUT = "input";
    String FILTER_BY_LIST_MENTION = "input";
    String FILTER_BY_FILTER_TYPE = "filter_type";
    String FILTER_BY_FILTER_TYPE_YOU = "you";
    String FILTER_BY_FILTER_TYPE_CLUB = "club";
    String FILTER_BY_FILTER_TYPE_OTHER = "other";
    String FILTER_BY_FILTER_TYPE_CLUBS = "clubs";
    String FILTER_BY_WORKOUT_TYPE_VOD = "vod";
    String FILTER_BY_WORKOUT_TYPE_WOD = "wod";
    String FILTER_BY_WORKOUT_TYPE_LIVE = "live";
    String FILTER_BY_WORKOUT_TYPE_TUTORIAL = "tutorial";
    String FILTER_BY_LIST_TYPE_MINE = "mine";
    String FILTER_BY_LIST_TYPE_FAVORITE = "favorite";
    String FILTER_BY_LIST_TYPE_RECENT = "recent";

    //Services
    String SERVICE_EXERCISES = "exercises";
    String SERVICE_WORKOUTS = "workouts";
    String SERVICE_PROGRAMS = "programs";
    String SERVICE_USERS = "users";
    String SERVICE_CLASSES = "classes";
    String SERVICE_PRODUCTS = "products";
    String SERVICE_ORDERS = "orders";
    String SERVICE_MENTIONS = "mentions";
    String SERVICE_TEMPLATES = "templates";
    String SERVICE_TRAININGS = "trainings";
    String SERVICE_ME = "me";
    String SERVICE_LIKES = "likes";
    String SERVICE_SEARCH = "search";
    String SERVICE_DASHBOARD = "dashboard";


    //Alternative Exercise
    String ALTERNATIVE_EXERCISE = "alternatives";


    /*
      ***********************************************************************************************
      Search
      ***********************************************************************************************
    */
    Object getGenericItemsList(final OnGetGenericItemsListListener onGetGenericItemsListListener, String type, List<UrlParameter> filters, String keyword, String locale);

    /**
     * The three getGenericItemsList overloads are told apart only by parameter types. The first
     * has five parameters, ending with a filter list and two Strings; this one has five, ending
     * with a Location, a String and a boolean; the next has six. For example, a call ending (type,
     * null, "x", true) can only bind here, because true cannot be a String.
     */
    Object getGenericItemsList(final OnGetGenericItemsListListener onGetGenericItemsListListener, String type, Location location, String genderType, boolean followFlag);

    /**
     * With six parameters, the extra String before the boolean keeps this overload apart from both
     * five-parameter ones.
     */
    Object getGenericItemsList(final OnGetGenericItemsListListener onGetGenericItemsListListener, String type, Location location, String input, String filter, boolean mention);

    interface OnGetGenericItemsListListener
    {
        /**
         * Pagination arrives in the same callback as the items, so both reach the caller together.
         */
        void onResult(Pagination pagination, GenericItemsList genericItemsList);

        void onFailure(GenericException genericException);
    }

    /*
      ***********************************************************************************************
      Exercise
      ***********************************************************************************************
    */
    Object getExercisesList(final OnGetExercisesListListener onGetExercisesListListener, String accessToken, List<UrlParameter> filters, String searchCriteria);

    /**
     * getExercisesList and its Mine, Favorite and Recent variants share one signature and one
     * listener type. The kind of list is chosen by which method is called, not by an argument.
     */
    Object getMineExercisesList(final OnGetExercisesListListener onGetExercisesListListener, String accessToken, List<UrlParameter> filters, String searchCriteria);

    Object getFavoriteExercisesList(final OnGetExercisesListListener onGetExercisesListListener, String accessToken, List<UrlParameter> filters, String searchCriteria);

    Object getRecentExercisesList(final OnGetExercisesListListener onGetExercisesListListener, String accessToken, List<UrlParameter> filters, String searchCriteria);

    /**
     * The two getExercise overloads differ only by a locale String placed before the two booleans;
     * a call without a locale binds to this one.
     */
    Object getExercise(final OnGetExerciseListener onGetExerciseListener, long exerciseId, boolean completed, boolean replace);

    Object getExercise(final OnGetExerciseListener onGetExerciseListener, long exerciseId, String locale,boolean completed, boolean replace);


    /**
     * @param onGetExercisessAutoCompleteListListener The listener for results
     * @param accessToken The user token
     * @param keyword the keyword
     * @return the current request
     */
    Object getExercisesAutoCompleteList(final OnGetExercisessAutoCompleteListListener onGetExercisessAutoCompleteListListener, String accessToken, String keyword);

    /**
     * Add and remove take a favoriteId. resetExerciseRecords takes the same kind of id plus a
     * locale and, like add and remove, reports only a ResultCode.
     */
    Object addFavoriteExercise(final OnAddFavoriteExerciseListener onAddFavoriteExerciseListener, final long favoriteId);

    Object removeFavoriteExercise(final OnRemoveFavoriteExerciseListener onRemoveFavoriteExerciseListener, final long favoriteId);

    Object resetExerciseRecords(final OnResetExerciseRecordsListener onResetExerciseRecordsListener, final long favoriteId,String locale);

    /**
     * Reuses OnGetExercisesListListener, so alternatives arrive with Pagination like the other
     * exercise lists, but the query is an exerciseId instead of filters and search text.
     */
    Object getAlternativeExercisesList(final OnGetExercisesListListener onGetExercisesListListener, String accessToken, long exerciseId);

    /**
     * Create and update both return the resulting Exercise to their listeners; delete returns only
     * a ResultCode.
     */
    Object createExercise(final OnCreateExerciseListener onCreateExerciseListener, final SetExerciseRequestParams setExerciseRequestParams, boolean completed);

    Object updateExercise(final OnUpdateExerciseListener onUpdateExerciseListener, final long exerciseId, final SetExerciseRequestParams setExerciseRequestParams, boolean completed);

    Object deleteExercise(final OnDeleteExerciseListener onDeleteExerciseListener, final long exerciseId, boolean showLoader);

    /**
     * Shares the showLoader flag with deleteExercise, but its listener receives the Exercise
     * instead of a ResultCode.
     */
    Object cloneExercise(final OnCloneExerciseListener onCloneExerciseListener, final long exerciseId, boolean showLoader);

    interface OnGetExercisesListListener
    {
        void onResult(Pagination pagination, ExercisesList exercisesList);

        void onFailure(GenericException genericException);
    }

    interface OnGetExerciseListener
    {
        void onResult(Exercise exercise);

        void onFailure(GenericException genericException);
    }

    interface OnGetExercisessAutoCompleteListListener {
        void onResult(Pagination pagination, ExercisesAutoCompleteList exercisesAutoCompleteList);
        void onFailure(GenericException genericException);
    }

    interface OnAddFavoriteExerciseListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnRemoveFavoriteExerciseListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnResetExerciseRecordsListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnCreateExerciseListener
    {
        void onResult(Exercise exercise);

        void onFailure(GenericException genericException);
    }

    interface OnUpdateExerciseListener
    {
        void onResult(Exercise exercise);

        void onFailure(GenericException genericException);
    }

    interface OnDeleteExerciseListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnCloneExerciseListener {
        void onResult(Exercise exercise);
        void onFailure(GenericException genericException);
    }


    /*
      ***********************************************************************************************
      Workout Template
      ***********************************************************************************************
    */

    /**
     * @param onGetWorkoutTemplatesListListener The listener for results
     * @param keyword                           the keyword
     * @param mine                              flag to fetch mine workouts single.
     * @param favorite                          flag to fetch favorite workouts single.
     * @param trainingPartType                  training part type
     * @param filters                           applied filters
     * @param searchCriteria                    search input
     * @return the current request
     */
    Object getWorkoutTemplatesList(final OnGetWorkoutTemplatesListListener onGetWorkoutTemplatesListListener, String keyword, boolean mine, boolean favorite, TrainingPartType trainingPartType, List<UrlParameter> filters, String searchCriteria);

    /**
     * Add, update and delete each take a TrainingPartType along with the template or its id. Add
     * and update return the WorkoutTemplate through their listeners.
     */
    Object addWorkoutTemplate(final OnAddWorkoutTemplateListener onAddWorkoutTemplateListener, WorkoutTemplate workoutTemplate, TrainingPartType trainingPartType);

    Object updateWorkoutTemplate(final OnUpdateWorkoutTemplateListener onUpdateWorkoutTemplateListener, long workoutId, WorkoutTemplate workoutTemplate, TrainingPartType trainingPartType);

    Object deleteWorkoutTemplate(final OnDeleteWorkoutTemplateListener onDeleteWorkoutTemplateListener, long workoutId, TrainingPartType trainingPartType);

    interface OnGetWorkoutTemplatesListListener {
        void onResult(Pagination pagination, WorkoutTemplatesList workoutTemplatesList);

        void onFailure(GenericException genericException);
    }

    interface OnAddWorkoutTemplateListener
    {
        void onResult(WorkoutTemplate workoutTemplate);

        void onFailure(GenericException genericException);
    }

    interface OnUpdateWorkoutTemplateListener
    {
        void onResult(WorkoutTemplate workoutTemplate);

        void onFailure(GenericException genericException);
    }

    interface OnDeleteWorkoutTemplateListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    /*
      ***********************************************************************************************
      Workout
      ***********************************************************************************************
    */

    Object setWorkout(final OnSetWorkoutListener onSetWorkoutListener, long workoutId, String trainingId);

    /**
     * setWorkout above takes a String trainingId and getWorkout takes a locale. Their listeners
     * are different types, but both receive a Workout.
     */
    Object getWorkout(final OnGetWorkoutListener onGetWorkoutListener, long workoutId, String locale);

    /**
     * Takes the workout id and a part id together and answers with a WorkoutPartsList.
     */
    Object getWorkoutPartsList(final OnGetWorkoutPartsListener onGetWorkoutPartsListener, long workoutId, long partId);

    Object addFavoriteWorkout(final OnAddFavoriteWorkoutListener onAddFavoriteWorkoutListener, long favoriteId);

    Object removeFavoriteWorkout(final OnRemoveFavoriteWorkoutListener onRemoveFavoriteWorkoutListener, long favoriteId);

    Object reportWorkout(final OnReportWorkoutListener onReportWorkoutListener, long workoutId, ContentReportReason contentReportReason);

    /**
     * The unlock code goes in as a String and only a ResultCode comes back. A caller that needs
     * the workout afterwards has to request it separately, for example with getWorkout.
     */
    Object unlockWorkout(final OnUnlockWorkoutListener onUnlockWorkoutListener, long workoutId, String code, boolean replace);

    Object deleteWorkout(final OnDeleteWorkoutListener onDeleteWorkoutListener, long workoutId);

    /**
     * The program calls sit in the workout section. addProgram answers with a ProgramPreview,
     * while getProgram and both updateProgram overloads answer with a full Program, so code
     * handling both add and update results deals with two types.
     */
    Object addProgram(final OnAddProgramListener onAddProgramListener, AddProgramRequestParams addProgramRequestParams, boolean notEnoughException);

    Object deleteProgram(final OnDeleteProgramListener onDeleteProgramListener, long programId, boolean refreshList);

    /**
     * This updateProgram overload has four parameters (a ContentState and a notEnoughException
     * flag); the next has three (a name String). The argument count alone selects between them.
     */
    Object updateProgram(final OnUpdateProgramListener onUpdateProgramListener, long programId, ContentState contentState, boolean notEnoughException);

    Object updateProgram(final OnUpdateProgramListener onUpdateProgramListener, long programId, String name);

    /**
     * trainingId is a long here but a String in setWorkout, so passing one to the other needs a
     * conversion at the call site.
     */
    Object getProgram(final OnGetProgramListener onGetProgramListener, long programId, String locale, long trainingId);

    Object addFavoriteProgram(final OnAddFavoriteProgramListener onAddFavoriteProgramListener, final long programId);

    Object removeFavoriteProgram(final OnRemoveFavoriteProgramListener onRemoveFavoriteProgramListener, long programId);

    /**
     * Takes a String reference and a numeric id in the same call and returns a Product through
     * OnGetProductListener.
     */
    Object getProduct(final OnGetProductListener onGetProductListener, final String productReference, final long productId);


    interface OnGetWorkoutListener
    {
        void onResult(Workout workout);

        void onFailure(GenericException genericException);
    }

    interface OnGetWorkoutPartsListener
    {
        void onResult(WorkoutPartsList workoutPartsList);

        void onFailure(GenericException genericException);
    }

    interface OnSetWorkoutListener
    {
        void onResult(Workout workout);

        void onFailure(GenericException genericException);
    }

    interface OnAddFavoriteWorkoutListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnRemoveFavoriteWorkoutListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnReportWorkoutListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnUnlockWorkoutListener {
        void onResult(ResultCode resultCode);
        void onFailure(GenericException genericException);
    }
    interface OnDeleteWorkoutListener {
        void onResult(ResultCode resultCode);
        void onFailure(GenericException genericException);
    }

    interface OnAddProgramListener
    {
        void onResult(ProgramPreview programPreview);

        void onFailure(GenericException genericException);
    }

    interface OnDeleteProgramListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnGetProgramListener
    {
        void onResult(Program program);

        void onFailure(GenericException genericException);
    }

    interface OnUpdateProgramListener
    {
        void onResult( Program program);

        void onFailure(GenericException genericException);
    }

    interface OnAddFavoriteProgramListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnRemoveFavoriteProgramListener
    {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException genericException);
    }

    interface OnGetProductListener
    {
        void onResult(Product product);

        void onFailure(GenericException genericException);
    }
}
