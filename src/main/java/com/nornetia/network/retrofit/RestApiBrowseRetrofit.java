/*
 * Implements RestApiBrowse on top of RestCoreRetrofit for search, exercises, workout templates,
 * workouts, programs and products. Every method builds an HttpUrl with the shared url, query,
 * filters and body helpers, then hands it, with a verb and an optional body, to one mCore entry
 * point. That is page for lists, get for single items, send when a model is parsed from the
 * answer, and code when only the outcome matters. The listener's onResult and onFailure become the
 * callbacks, and mCore's return value is passed back unchanged. Exercise lists share getExercises
 * and template calls share templates, so their filters are built in one place.
 */
package com.nornetia.network.retrofit;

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
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.RestCore;
import com.nornetia.network.UrlParameter;

import java.util.List;

import okhttp3.HttpUrl;

import static com.nornetia.network.retrofit.RestCoreRetrofit.body;
import static com.nornetia.network.retrofit.RestCoreRetrofit.filters;
import static com.nornetia.network.retrofit.RestCoreRetrofit.location;
import static com.nornetia.network.retrofit.RestCoreRetrofit.query;
import static com.nornetia.network.retrofit.RestCoreRetrofit.url;
import static com.nornetia.network.retrofit.RestCoreRetrofit.urlOrService;

/**
 * The list calls take their "type" as the list URL (or a service name) and add their filters to
 * it. The access token arguments are not sent: every request carries the logged user's token.
 */
public class RestApiBrowseRetrofit implements RestApiBrowse {

    /**
     * Path segment of the favorite routes for exercises, workouts and programs: POST on it adds a
     * favorite and DELETE removes it.
     */
    private static final String FAVORITE = "favorite";

    private final RestCoreRetrofit mCore;

    public RestApiBrowseRetrofit(RestCore restCore) {
        // Throws ClassCastException unless restCore is a RestCoreRetrofit.
        mCore = (RestCoreRetrofit) restCore;
    }

    /*
      Search
    */
    @Override
    public Object getGenericItemsList(OnGetGenericItemsListListener listener, String type, List<UrlParameter> filters, String keyword, String locale) {
        // Query order: the caller's filters, then keyword, then locale, all on the URL that
        // urlOrService derives from type.
        HttpUrl.Builder url = query(filters(urlOrService(type), filters), FILTER_BY_KEYWORD, keyword);
        return mCore.page(query(url, "locale", locale), GenericItemsList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getGenericItemsList(OnGetGenericItemsListListener listener, String type, Location location, String genderType, boolean followFlag) {
        // A followFlag of false becomes null, so only a true follow is handed to query as a value;
        // gender and location come straight from the arguments.
        HttpUrl.Builder url = query(urlOrService(type), FILTER_BY_LOCATION, location(location));
        url = query(query(url, "gender", genderType), "follow", followFlag ? true : null);
        return mCore.page(url, GenericItemsList.class, listener::onResult, listener::onFailure);
    }

    /**
     * input is the selected filter id (or, for a mention search, the typed text) and filter the
     * filter type.
     */
    @Override
    public Object getGenericItemsList(OnGetGenericItemsListListener listener, String type, Location location, String input, String filter, boolean mention) {
        HttpUrl.Builder url = query(urlOrService(type), FILTER_BY_LOCATION, location(location));
        // mention decides which key carries input: FILTER_BY_LIST_MENTION for typed text, or
        // FILTER_BY_FILTER_ID for a selected id. filter always goes under FILTER_BY_FILTER_TYPE.
        url = query(query(url, mention ? FILTER_BY_LIST_MENTION : FILTER_BY_FILTER_ID, input), FILTER_BY_FILTER_TYPE, filter);
        return mCore.page(url, GenericItemsList.class, listener::onResult, listener::onFailure);
    }

    /*
      Exercise
    */
    private Object getExercises(OnGetExercisesListListener listener, String listType, List<UrlParameter> filters, String searchCriteria) {
        // Shared by the four exercise lists, which differ only in listType: null for the general
        // list, and mine, favorite or recent otherwise. searchCriteria is sent under
        // FILTER_BY_KEYWORD.
        HttpUrl.Builder url = query(filters(url(SERVICE_EXERCISES), filters), FILTER_BY_LIST_TYPE, listType);
        return mCore.page(query(url, FILTER_BY_KEYWORD, searchCriteria), ExercisesList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getExercisesList(OnGetExercisesListListener listener, String accessToken, List<UrlParameter> filters, String searchCriteria) {
        return getExercises(listener, null, filters, searchCriteria);
    }

    @Override
    public Object getMineExercisesList(OnGetExercisesListListener listener, String accessToken, List<UrlParameter> filters, String searchCriteria) {
        return getExercises(listener, FILTER_BY_LIST_TYPE_MINE, filters, searchCriteria);
    }

    @Override
    public Object getFavoriteExercisesList(OnGetExercisesListListener listener, String accessToken, List<UrlParameter> filters, String searchCriteria) {
        return getExercises(listener, FILTER_BY_LIST_TYPE_FAVORITE, filters, searchCriteria);
    }

    @Override
    public Object getRecentExercisesList(OnGetExercisesListListener listener, String accessToken, List<UrlParameter> filters, String searchCriteria) {
        return getExercises(listener, FILTER_BY_LIST_TYPE_RECENT, filters, searchCriteria);
    }

    @Override
    public Object getExercise(OnGetExerciseListener listener, long exerciseId, boolean completed, boolean replace) {
        // Same request with a null locale.
        return getExercise(listener, exerciseId, null, completed, replace);
    }

    @Override
    public Object getExercise(OnGetExerciseListener listener, long exerciseId, String locale, boolean completed, boolean replace) {
        // completed and replace are always sent as booleans, false included, while locale may be
        // null.
        HttpUrl.Builder url = query(query(url(SERVICE_EXERCISES, exerciseId), "locale", locale), "completed", completed);
        return mCore.get(query(url, "replace", replace), Exercise.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object getExercisesAutoCompleteList(OnGetExercisessAutoCompleteListListener listener, String accessToken, String keyword) {
        // Autocomplete lives under the mentions service, with the exercises segment after it and
        // the keyword as a mention filter.
        return mCore.page(query(url(SERVICE_MENTIONS, SERVICE_EXERCISES), FILTER_BY_LIST_MENTION, keyword),
                ExercisesAutoCompleteList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object addFavoriteExercise(OnAddFavoriteExerciseListener listener, long favoriteId) {
        // favoriteId is the id segment of the exercise route; no body is sent.
        return mCore.code("POST", url(SERVICE_EXERCISES, favoriteId, FAVORITE), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object removeFavoriteExercise(OnRemoveFavoriteExerciseListener listener, long favoriteId) {
        return mCore.code("DELETE", url(SERVICE_EXERCISES, favoriteId, FAVORITE), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object resetExerciseRecords(OnResetExerciseRecordsListener listener, long favoriteId, String locale) {
        // Clears an exercise's records with a DELETE on its records route; locale is a query, not
        // part of the path.
        return mCore.code("DELETE", query(url(SERVICE_EXERCISES, favoriteId, "records"), "locale", locale), null,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object getAlternativeExercisesList(OnGetExercisesListListener listener, String accessToken, long exerciseId) {
        // The alternatives of one exercise come back as a paged ExercisesList, like the other
        // exercise lists.
        return mCore.page(url(SERVICE_EXERCISES, exerciseId, ALTERNATIVE_EXERCISE), ExercisesList.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object createExercise(OnCreateExerciseListener listener, SetExerciseRequestParams setExerciseRequestParams, boolean completed) {
        // The params object is the request body, and the created Exercise is parsed from the
        // answer; completed rides along as a query.
        return mCore.send("POST", query(url(SERVICE_EXERCISES), "completed", completed), setExerciseRequestParams,
                Exercise.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object updateExercise(OnUpdateExerciseListener listener, long exerciseId, SetExerciseRequestParams setExerciseRequestParams, boolean completed) {
        // Same body and query as createExercise, sent as a PUT on the exercise's own route.
        return mCore.send("PUT", query(url(SERVICE_EXERCISES, exerciseId), "completed", completed), setExerciseRequestParams,
                Exercise.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object deleteExercise(OnDeleteExerciseListener listener, long exerciseId, boolean showLoader) {
        // Delete sends no body and parses no model; showLoader is not part of the request.
        return mCore.code("DELETE", url(SERVICE_EXERCISES, exerciseId), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object cloneExercise(OnCloneExerciseListener listener, long exerciseId, boolean showLoader) {
        // Cloning sends no body but, unlike delete, parses the answer as the new Exercise.
        return mCore.send("POST", url(SERVICE_EXERCISES, exerciseId, "clone"), null, Exercise.class,
                listener::onResult, listener::onFailure);
    }

    /*
      Workout Template
    */
    private HttpUrl.Builder templates(TrainingPartType trainingPartType, Object... segments) {
        // Every template route carries training_part_type, converted by mCore.jsonValue before it
        // becomes a query value.
        return query(url(SERVICE_TEMPLATES, segments), "training_part_type", mCore.jsonValue(trainingPartType));
    }

    @Override
    public Object getWorkoutTemplatesList(OnGetWorkoutTemplatesListListener listener, String keyword, boolean mine, boolean favorite,
                                          TrainingPartType trainingPartType, List<UrlParameter> filters, String searchCriteria) {
        HttpUrl.Builder url = filters(templates(trainingPartType), filters);
        // mine wins over favorite: when both are true, the mine list is still requested, and when
        // both are false, null is passed as the list type.
        url = query(url, FILTER_BY_LIST_TYPE, mine ? FILTER_BY_LIST_TYPE_MINE : favorite ? FILTER_BY_LIST_TYPE_FAVORITE : null);
        // Unlike getExercises, searchCriteria goes under FILTER_BY_INPUT here, with keyword under
        // FILTER_BY_KEYWORD.
        url = query(query(url, FILTER_BY_KEYWORD, keyword), FILTER_BY_INPUT, searchCriteria);
        return mCore.page(url, WorkoutTemplatesList.class, listener::onResult, listener::onFailure);
    }

    @Override
    public Object addWorkoutTemplate(OnAddWorkoutTemplateListener listener, WorkoutTemplate workoutTemplate, TrainingPartType trainingPartType) {
        // The template is the body and the saved WorkoutTemplate is parsed back; update and delete
        // add the template id as a path segment.
        return mCore.send("POST", templates(trainingPartType), workoutTemplate, WorkoutTemplate.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object updateWorkoutTemplate(OnUpdateWorkoutTemplateListener listener, long workoutId, WorkoutTemplate workoutTemplate, TrainingPartType trainingPartType) {
        return mCore.send("PUT", templates(trainingPartType, workoutId), workoutTemplate, WorkoutTemplate.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object deleteWorkoutTemplate(OnDeleteWorkoutTemplateListener listener, long workoutId, TrainingPartType trainingPartType) {
        // Delete uses code with no body, on the template id route, with training_part_type still
        // in the query.
        return mCore.code("DELETE", templates(trainingPartType, workoutId), null, listener::onResult, listener::onFailure);
    }

    /*
      Workout
    */
    @Override
    public Object setWorkout(OnSetWorkoutListener listener, long workoutId, String trainingId) {
        // Assigns a training to a workout with a PUT whose body holds only training_id; the answer
        // is parsed as a Workout.
        return mCore.send("PUT", url(SERVICE_WORKOUTS, workoutId), body("training_id", trainingId), Workout.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object getWorkout(OnGetWorkoutListener listener, long workoutId, String locale) {
        // Locale is the only query on a single workout fetch.
        return mCore.get(query(url(SERVICE_WORKOUTS, workoutId), "locale", locale), Workout.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object getWorkoutPartsList(OnGetWorkoutPartsListener listener, long workoutId, long partId) {
        // Parts of one workout, addressed by the workout id and then the part id under parts.
        return mCore.get(url(SERVICE_WORKOUTS, workoutId, "parts", partId), WorkoutPartsList.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object addFavoriteWorkout(OnAddFavoriteWorkoutListener listener, long favoriteId) {
        return mCore.code("POST", url(SERVICE_WORKOUTS, favoriteId, FAVORITE), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object removeFavoriteWorkout(OnRemoveFavoriteWorkoutListener listener, long favoriteId) {
        return mCore.code("DELETE", url(SERVICE_WORKOUTS, favoriteId, FAVORITE), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object reportWorkout(OnReportWorkoutListener listener, long workoutId, ContentReportReason contentReportReason) {
        // The reason enum is put into the body as reason, and its encoding is left to body.
        return mCore.code("POST", url(SERVICE_WORKOUTS, workoutId, "report"), body("reason", contentReportReason),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object unlockWorkout(OnUnlockWorkoutListener listener, long workoutId, String code, boolean replace) {
        // The unlock code travels in the body and replace in the query.
        return mCore.code("POST", query(url(SERVICE_WORKOUTS, workoutId, "unlock"), "replace", replace), body("code", code),
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object deleteWorkout(OnDeleteWorkoutListener listener, long workoutId) {
        // Deletes by id with no body, through code.
        return mCore.code("DELETE", url(SERVICE_WORKOUTS, workoutId), null, listener::onResult, listener::onFailure);
    }

    /*
      Program
    */
    @Override
    public Object addProgram(OnAddProgramListener listener, AddProgramRequestParams addProgramRequestParams, boolean notEnoughException) {
        // Creation is answered as a ProgramPreview, not a full Program; notEnoughException is not
        // sent.
        return mCore.send("POST", url(SERVICE_PROGRAMS), addProgramRequestParams, ProgramPreview.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object deleteProgram(OnDeleteProgramListener listener, long programId, boolean refreshList) {
        // refreshList is not sent; deletion is a bodiless DELETE on the program route.
        return mCore.code("DELETE", url(SERVICE_PROGRAMS, programId), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object updateProgram(OnUpdateProgramListener listener, long programId, ContentState contentState, boolean notEnoughException) {
        // Both updateProgram overloads send a PUT to the same route, each with a one-field body
        // (state here, name below), and both parse a Program.
        return mCore.send("PUT", url(SERVICE_PROGRAMS, programId), body("state", contentState), Program.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object updateProgram(OnUpdateProgramListener listener, long programId, String name) {
        return mCore.send("PUT", url(SERVICE_PROGRAMS, programId), body("name", name), Program.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object getProgram(OnGetProgramListener listener, long programId, String locale, long trainingId) {
        HttpUrl.Builder url = query(url(SERVICE_PROGRAMS, programId), "locale", locale);
        // A trainingId of 0 or below is handed to query as null rather than as the number.
        return mCore.get(query(url, "training_id", trainingId > 0 ? trainingId : null), Program.class,
                listener::onResult, listener::onFailure);
    }

    @Override
    public Object addFavoriteProgram(OnAddFavoriteProgramListener listener, long programId) {
        // Program favorites follow the same pattern as the exercise and workout ones.
        return mCore.code("POST", url(SERVICE_PROGRAMS, programId, FAVORITE), null, listener::onResult, listener::onFailure);
    }

    @Override
    public Object removeFavoriteProgram(OnRemoveFavoriteProgramListener listener, long programId) {
        return mCore.code("DELETE", url(SERVICE_PROGRAMS, programId, FAVORITE), null, listener::onResult, listener::onFailure);
    }

    /**
     * The id names the product; the reference (callers pass the product's external url) is not
     * part of the route.
     */
    @Override
    public Object getProduct(OnGetProductListener listener, String productReference, long productId) {
        return mCore.get(url(SERVICE_PRODUCTS, productId), Product.class, listener::onResult, listener::onFailure);
    }
}
