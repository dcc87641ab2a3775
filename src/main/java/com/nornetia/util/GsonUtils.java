/*
 * Builds Gson instances for the app's JSON. One is configured with a converter per model type,
 * each registered under the converter's TYPE constant. Another has only the date and date-time
 * converters. Plain Gson instances handle flat string maps and string lists. Callers choose
 * between the first two through the boolean flag of the factory method, and the map and list
 * helpers ignore every custom converter. Each call creates a fresh Gson, and no state is shared
 * between calls.
 */
package com.nornetia.util;

import com.nornetia.network.converter.AbstractListConverter;
import com.nornetia.network.converter.AuthorConverter;
import com.nornetia.network.converter.AuthorsListConverter;
import com.nornetia.network.converter.BodyPartTypeConverter;
import com.nornetia.network.converter.ClubAccountTypeConverter;
import com.nornetia.network.converter.ColorConverter;
import com.nornetia.network.converter.ContentShareTypeConverter;
import com.nornetia.network.converter.DateConverter;
import com.nornetia.network.converter.DateTimeConverter;
import com.nornetia.network.converter.DiaryTrainingContentConverter;
import com.nornetia.network.converter.DietItemContentConverter;
import com.nornetia.network.converter.DietLogsListConverter;
import com.nornetia.network.converter.DietTypeConverter;
import com.nornetia.network.converter.DistanceUnitsConverter;
import com.nornetia.network.converter.EnergyUnitsConverter;
import com.nornetia.network.converter.ExerciseTagTypeConverter;
import com.nornetia.network.converter.ExerciseValueTypeConverter;
import com.nornetia.network.converter.FilterTypeConverter;
import com.nornetia.network.converter.GenderConverter;
import com.nornetia.network.converter.GenericItemConverter;
import com.nornetia.network.converter.GenericItemsListConverter;
import com.nornetia.network.converter.GenericListTypeConverter;
import com.nornetia.network.converter.GoalConverter;
import com.nornetia.network.converter.HeightUnitsConverter;
import com.nornetia.network.converter.ImageLabelConverter;
import com.nornetia.network.converter.MealTypeConverter;
import com.nornetia.network.converter.MuscleConverter;
import com.nornetia.network.converter.NewsFeedContentConverter;
import com.nornetia.network.converter.NotificationContentConverter;
import com.nornetia.network.converter.PermissionConverter;
import com.nornetia.network.converter.PhysicalLevelConverter;
import com.nornetia.network.converter.ProgramCalendarsListConverter;
import com.nornetia.network.converter.ProgramTagTypeConverter;
import com.nornetia.network.converter.RecurrenceFrequencyConverter;
import com.nornetia.network.converter.SectionTypeConverter;
import com.nornetia.network.converter.SetTrainingContentConverter;
import com.nornetia.network.converter.SetTypeConverter;
import com.nornetia.network.converter.TimerStateConverter;
import com.nornetia.network.converter.TrainingPartTypeConverter;
import com.nornetia.network.converter.TrainingStateConverter;
import com.nornetia.network.converter.UserAccountTypeConverter;
import com.nornetia.network.converter.VolumeUnitsConverter;
import com.nornetia.network.converter.WeightUnitsConverter;
import com.nornetia.network.converter.WorkoutTagTypeConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private GsonUtils() {
    }

    /**
     * Returns a finished Gson rather than a builder, so callers cannot add further adapters to it.
     * A new instance with new converter objects is built on every call.
     */
    public static Gson createGsonBuilder(boolean withTypeAdapters) {
        // True selects the full set used for model payloads. False gives a lighter instance that
        // parses date and date-time fields the same way but leaves every other type to Gson's
        // reflection-based defaults.
        if (withTypeAdapters) {
            // Each converter is registered against the exact Type held in its TYPE field, so it
            // applies only to values declared with that type; a subclass or a different generic
            // parameterization gets default handling. serializeNulls makes this instance write
            // null fields as explicit JSON nulls instead of dropping them.
            return new GsonBuilder()
                    .registerTypeAdapter(ColorConverter.TYPE, new ColorConverter())
                    .registerTypeAdapter(RecurrenceFrequencyConverter.TYPE, new RecurrenceFrequencyConverter())
                    .registerTypeAdapter(BodyPartTypeConverter.TYPE, new BodyPartTypeConverter())
                    .registerTypeAdapter(ClubAccountTypeConverter.TYPE, new ClubAccountTypeConverter())
                    .registerTypeAdapter(DietTypeConverter.TYPE, new DietTypeConverter())
                    .registerTypeAdapter(DistanceUnitsConverter.TYPE, new DistanceUnitsConverter())
                    .registerTypeAdapter(EnergyUnitsConverter.TYPE, new EnergyUnitsConverter())
                    .registerTypeAdapter(ExerciseValueTypeConverter.TYPE, new ExerciseValueTypeConverter())
                    .registerTypeAdapter(ExerciseTagTypeConverter.TYPE, new ExerciseTagTypeConverter())
                    .registerTypeAdapter(WorkoutTagTypeConverter.TYPE, new WorkoutTagTypeConverter())
                    .registerTypeAdapter(ProgramTagTypeConverter.TYPE, new ProgramTagTypeConverter())
                    .registerTypeAdapter(ContentShareTypeConverter.TYPE, new ContentShareTypeConverter())
                    .registerTypeAdapter(GoalConverter.TYPE, new GoalConverter())
                    .registerTypeAdapter(HeightUnitsConverter.TYPE, new HeightUnitsConverter())
                    .registerTypeAdapter(ImageLabelConverter.TYPE, new ImageLabelConverter())
                    .registerTypeAdapter(MealTypeConverter.TYPE, new MealTypeConverter())
                    .registerTypeAdapter(MuscleConverter.TYPE, new MuscleConverter())
                    .registerTypeAdapter(PermissionConverter.TYPE, new PermissionConverter())
                    .registerTypeAdapter(PhysicalLevelConverter.TYPE, new PhysicalLevelConverter())
                    .registerTypeAdapter(TrainingStateConverter.TYPE, new TrainingStateConverter())
                    .registerTypeAdapter(SetTypeConverter.TYPE, new SetTypeConverter())
                    .registerTypeAdapter(TimerStateConverter.TYPE, new TimerStateConverter())
                    .registerTypeAdapter(UserAccountTypeConverter.TYPE, new UserAccountTypeConverter())
                    .registerTypeAdapter(VolumeUnitsConverter.TYPE, new VolumeUnitsConverter())
                    .registerTypeAdapter(WeightUnitsConverter.TYPE, new WeightUnitsConverter())
                    .registerTypeAdapter(GenderConverter.TYPE, new GenderConverter())
                    .registerTypeAdapter(TrainingPartTypeConverter.TYPE, new TrainingPartTypeConverter())
                    .registerTypeAdapter(FilterTypeConverter.TYPE, new FilterTypeConverter())
                    .registerTypeAdapter(GenericItemConverter.TYPE, new GenericItemConverter())
                    .registerTypeAdapter(SectionTypeConverter.TYPE, new SectionTypeConverter())
                    .registerTypeAdapter(GenericListTypeConverter.TYPE, new GenericListTypeConverter())
                    .registerTypeAdapter(DateTimeConverter.TYPE, new DateTimeConverter())
                    .registerTypeAdapter(DateConverter.TYPE, new DateConverter())
                    .registerTypeAdapter(NewsFeedContentConverter.TYPE, new NewsFeedContentConverter())
                    .registerTypeAdapter(DiaryTrainingContentConverter.TYPE, new DiaryTrainingContentConverter())
                    .registerTypeAdapter(SetTrainingContentConverter.TYPE, new SetTrainingContentConverter())
                    .registerTypeAdapter(AuthorConverter.TYPE, new AuthorConverter())
                    .registerTypeAdapter(GenericItemsListConverter.TYPE, new GenericItemsListConverter())
                    .registerTypeAdapter(AbstractListConverter.TYPE, new AbstractListConverter())
                    .registerTypeAdapter(AuthorsListConverter.TYPE, new AuthorsListConverter())
                    .registerTypeAdapter(ProgramCalendarsListConverter.TYPE, new ProgramCalendarsListConverter())
                    .registerTypeAdapter(DietLogsListConverter.TYPE, new DietLogsListConverter())
                    .registerTypeAdapter(DietItemContentConverter.TYPE, new DietItemContentConverter())
                    .registerTypeAdapter(NotificationContentConverter.TYPE, new NotificationContentConverter())
                    .serializeNulls()
                    .create();
        } else {
            // Without serializeNulls, null fields are left out of the output, unlike the full
            // instance above. Date and date-time fields are still read and written by the same two
            // converters.
            return new GsonBuilder()
                    .registerTypeAdapter(DateTimeConverter.TYPE, new DateTimeConverter())
                    .registerTypeAdapter(DateConverter.TYPE, new DateConverter())
                    .create();
        }
    }

    /**
     * Serializes with a default Gson, so no custom converter applies. A map holding a to 1 becomes
     * {"a":"1"}, and a null map yields the text null.
     */
    public static String convert(Map<String, String> map) {
        return new Gson().toJson(map);
    }

    public static Map<String, String> toMap(String mapJson) {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type that erasure
        // would otherwise lose, so Gson builds a map with String values rather than choosing value
        // types itself.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // A null argument returns null, and malformed JSON makes Gson throw a JsonSyntaxException.
        return new Gson().fromJson(mapJson, type);
    }

    public static List<String> toStringList(String stringListJson) {
        // Uses the same TypeToken technique as toMap, so elements come back as String; for
        // example, ["a","b"] gives a two-element list.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // A null argument gives null rather than an empty list, so callers must check before
        // iterating.
        return new Gson().fromJson(stringListJson, listType);
    }
}
