/*
 * Builds once, at class load, a two-way registry between server "type" names and model classes for
 * TypedContentConverter. add records each default name plus any name the class declares in its own
 * TYPE constant; both names read back to the class, but only one is written. classFor resolves a
 * read name against the caller's base type, falling back to Section for bare SectionType names.
 * nameOf finds a written name by walking up the superclasses.
 */
package com.nornetia.network.converter;

import com.nornetia.model.booking.Booking;
import com.nornetia.model.booking.BookingCoach;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.club.Club;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.generic.ItemCallToAction;
import com.nornetia.model.generic.ItemClub;
import com.nornetia.model.generic.ItemCodeAttachment;
import com.nornetia.model.generic.ItemConnector;
import com.nornetia.model.generic.ItemFreeTrainingAction;
import com.nornetia.model.generic.ItemRequestContents;
import com.nornetia.model.generic.ItemUserData;
import com.nornetia.model.generic.Section;
import com.nornetia.model.generic.SectionType;
import com.nornetia.model.nutritionplan.NutritionPlanPreview;
import com.nornetia.model.partner.PartnerOfferPreview;
import com.nornetia.model.product.Product;
import com.nornetia.model.product.ProductPreview;
import com.nornetia.model.program.Program;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.model.shop.ShopItem;
import com.nornetia.model.shop.ShopItemPreview;
import com.nornetia.model.statistic.ActivityTrendList;
import com.nornetia.model.team.TeamPreview;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserPreview;
import com.nornetia.model.workout.Workout;
import com.nornetia.model.workout.WorkoutPreview;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "type" names of the polymorphic server models. A class's own static TYPE constant wins over the
 * default name given here; both names are accepted when reading.
 */
final class ModelTypes {

    /**
     * Every accepted name maps to its class: the default name and the declared one both point at
     * the class, so either spelling reads alike. When two add calls register the same name, the
     * later call's class is kept.
     */
    private static final Map<String, Class<?>> sClasses = new HashMap<>();
    /**
     * Holds exactly one written name per class: the declared TYPE when present, else the default.
     * A second add for the same class would replace it.
     */
    private static final Map<Class<?>, String> sNames = new LinkedHashMap<>();

    static {
        add("booking_simplified", BookingPreview.class);
        add("booking", Booking.class);
        add("coach", BookingCoach.class);
        add("action", ItemCallToAction.class);
        add("club_info", ItemClub.class);
        add("connector", ItemConnector.class);
        add("item_code_attachment", ItemCodeAttachment.class);
        add("item_free_training", ItemFreeTrainingAction.class);
        add("item_request_contents", ItemRequestContents.class);
        add("item_user_data", ItemUserData.class);
        add("section", Section.class);
        add("workout_simplified", WorkoutPreview.class);
        add("workout", Workout.class);
        add("training_simplified", TrainingPreview.class);
        add("training", Training.class);
        add("exercise", Exercise.class);
        add("program_simplified", ProgramPreview.class);
        add("program", Program.class);
        add("recipe_simplified", RecipePreview.class);
        add("nutrition_plan_simplified", NutritionPlanPreview.class);
        add("product_simplified", ProductPreview.class);
        add("product", Product.class);
        add("shop_item_simplified", ShopItemPreview.class);
        add("shop_item", ShopItem.class);
        add("user_simplified", UserPreview.class);
        add("user", User.class);
        add("club_simplified", ClubPreview.class);
        add("club", Club.class);
        add("team_simplified", TeamPreview.class);
        add("partner_offer_simplified", PartnerOfferPreview.class);
        add("activity_trend", ActivityTrendList.class);
    }

    private ModelTypes() {
    }

    /**
     * Example: if Workout declared TYPE = "x", sClasses would get both "workout" and "x" for
     * Workout, and sNames would map Workout to "x". With no declared TYPE, both puts write the
     * same "workout" key.
     */
    private static void add(String defaultName, Class<?> cls) {
        String name = declaredType(cls);
        sClasses.put(defaultName, cls);
        sClasses.put(name != null ? name : defaultName, cls);
        sNames.put(cls, name != null ? name : defaultName);
    }

    /** The class's own "public static final String TYPE", when it declares one itself. */
    private static String declaredType(Class<?> cls) {
        try {
            // getDeclaredField sees only fields declared on cls itself, so a TYPE inherited from a
            // superclass is not picked up. A missing field throws and ends as null below.
            Field field = cls.getDeclaredField("TYPE");
            int mod = field.getModifiers();
            // A TYPE that is not static or not a String is ignored. setAccessible lets a private
            // one be read, and one holding null yields null.
            if (Modifier.isStatic(mod) && field.getType() == String.class) {
                field.setAccessible(true);
                return (String) field.get(null);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no own TYPE constant
        }
        return null;
    }

    /** The class named by type if it is a baseType, else null. Section types name a Section. */
    static Class<?> classFor(String type, Class<?> baseType) {
        Class<?> cls = sClasses.get(type);
        if (cls == null && type != null && SectionType.fromString(type) != null) {
            cls = Section.class;
        }
        // Filters by base type: a registered name whose class is not a subtype of baseType reads
        // as null, just like an unknown name.
        return cls != null && baseType.isAssignableFrom(cls) ? cls : null;
    }

    /** True when the name is a SectionType value, which a flat Section keeps as its own type. */
    static boolean isOwnTypeValue(String type) {
        return !sClasses.containsKey(type) && SectionType.fromString(type) != null;
    }

    /** The type name of an instance's class (or its nearest named superclass), else null. */
    static String nameOf(Class<?> cls) {
        // Interfaces are not searched; a subclass without its own entry takes the name of its
        // nearest registered superclass.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = sNames.get(c);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
