/*
 * Binds one section item into a card. The holder reads the title, subtitle, pictures and buttons
 * from whichever item class matches first, then sizes and loads the picture, shows a favourite
 * heart for some preview types, and wires the card and button clicks to the section's
 * ItemGenericListener. The sizing and mode flags are fixed when the section adapter creates the
 * holder, while mOnlyImage is set again before every bind. getAd is static, so the ad form can
 * pick the same ad from a club and a position as the card did.
 */
package com.nornetia.ui.adapter.generic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.Image;
import com.nornetia.model.booking.BookingPreview;
import com.nornetia.model.club.Club;
import com.nornetia.model.club.ClubAds;
import com.nornetia.model.club.ClubAdsType;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.ItemCallToAction;
import com.nornetia.model.generic.ItemClub;
import com.nornetia.model.generic.ItemCodeAttachment;
import com.nornetia.model.generic.ItemConnector;
import com.nornetia.model.generic.ItemFreeTrainingAction;
import com.nornetia.model.generic.ItemUserData;
import com.nornetia.model.partner.PartnerOfferPreview;
import com.nornetia.model.statistic.ActivityTrendList;
import com.nornetia.model.team.TeamPreview;
import com.nornetia.model.nutritionplan.NutritionPlanPreview;
import com.nornetia.model.product.ProductPreview;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.model.shop.ShopItemPreview;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.ui.adapter.BaseRecyclerViewAdapter;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.image.IconOverlayImageView;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Card of a section item: picture, title and subtitle, plus the item's buttons. The button ids are
 * the ones the section listeners handle (onClickItemButton): for a club 1 call, 2 email, 3 details,
 * 4 sponsorship, 5 partners, 6 map, 8 website, 9 facebook, 10 youtube, 11 tiktok, 12 booking,
 * 13 instagram, 15 / 16 the right / left action, 17 the clubs list; 100 disconnects a connector; a
 * user data card has 0 and 1. The rows of a picto section start with a square coloured icon.
 */
public class ItemGenericCardAdapter {

    public static int getLayoutResId() {
        return R.layout.item_generic_card_view;
    }

    public static class ViewHolder extends BaseItemGenericRecyclerViewHolder {

        /**
         * Height over width of a panorama picture; a square picture uses 1 instead.
         */
        private static final float PANORAMA_RATIO = 9f / 16f;

        @BindView(R.id.root_view)
        MaterialCardView mRootView;
        @BindView(R.id.image)
        ImageView mImageView;
        @BindView(R.id.favorite)
        AppCompatImageView mFavoriteView;
        @BindView(R.id.text_layout)
        View mTextLayout;
        @BindView(R.id.title)
        AppCompatTextView mTitleTextView;
        @BindView(R.id.subtitle)
        AppCompatTextView mSubtitleTextView;
        @BindView(R.id.actions_layout)
        View mActionsLayout;
        @BindView(R.id.actions)
        LinearLayout mActionsView;
        @BindView(R.id.picto_view)
        IconOverlayImageView mPictoView;

        /**
         * The four final mode fields are fixed for the holder's life; mOnlyImage is mutable, and
         * the adapter sets it before each bind because bindTexts and the actions row read it.
         */
        private final float mCardRatio;
        private final boolean mIsSquare;
        private final boolean mIsAds;
        private final boolean mIsPicto;
        private boolean mOnlyImage;

        /**
         * @param cardRatio card width as a fraction of the screen width, 0 for full width
         * @param isSquare  square pictures instead of panoramas
         * @param isAds     the item is a club whose card shows its ad at the card's position
         * @param isPicto   a row of a picto section: a square coloured icon before the texts, no picture
         */
        public ViewHolder(View view, float cardRatio, boolean isSquare, boolean isAds, boolean isPicto, Context context) {
            super(view);
            // The views must be bound before the picto view and the card are touched below.
            ButterKnife.bind(this, view);
            mCardRatio = cardRatio;
            mIsSquare = isSquare;
            mIsAds = isAds;
            mIsPicto = isPicto;
            // Only picto rows show the icon view; the others set it to GONE so it takes no space.
            mPictoView.setVisibility(isPicto ? View.VISIBLE : View.GONE);
            if (isPicto) {
                mPictoView.setImageResource(R.drawable.ic_chevron_right, true);
            }
            // The card width depends only on the ratio, so it is set once here rather than on
            // every bind.
            setCardWidth(mRootView, cardRatio, context);
        }

        void setOnlyImage(boolean onlyImage) {
            mOnlyImage = onlyImage;
        }

        @Override
        public void onBindDataItemViewHolder(BaseItemGenericRecyclerViewHolder holder, GenericItem dataItem, int position,
                                             boolean hasImageHeightRatio, BaseRecyclerViewAdapter.ItemBaseListener listener, Context context) {
            // Every value starts null on each bind, so a recycled holder never shows the previous
            // item's texts or pictures. An item that matches no branch gets an empty card with no
            // text and no picture.
            String title = null;
            String subtitle = null;
            List<Image> images = null;
            Object clickData = null;
            // Holders are recycled, so the previous item's buttons are removed before this item's
            // buttons are added; without this the buttons would pile up.
            mActionsView.removeAllViews();

            // The branches are tried in order and the first match wins: an ads holder uses the
            // club's ad before any other check, so a type that matches several branches binds by
            // the earliest one.
            if (mIsAds && dataItem instanceof Club) {
                ClubAds ad = getAd((Club) dataItem, position);
                // A club with no ads leaves everything null, so the card shows neither text nor
                // picture, and a tap reports the club alone.
                if (ad != null) {
                    title = ad.title;
                    images = ad.images;
                    // Only this branch sets clickData, so only ad cards report onClickItem with
                    // the ad and the card position.
                    clickData = ad;
                }
            } else if (dataItem instanceof ItemClub) {
                ClubPreview club = ((ItemClub) dataItem).club;
                // A null club binds an empty card with no buttons; addClubActions relies on this
                // check for a non-null club.
                if (club != null) {
                    title = club.name;
                    subtitle = club.formattedAddress;
                    images = club.picture;
                    addClubActions((ItemClub) dataItem, listener, context);
                }
            } else if (dataItem instanceof Author) {
                title = ((Author) dataItem).getAuthorFullName();
                // An Author that is also a ClubPreview gets its address as the subtitle; other
                // authors get none.
                subtitle = dataItem instanceof ClubPreview ? ((ClubPreview) dataItem).formattedAddress : null;
                images = ((Author) dataItem).getPictures();
            } else if (dataItem instanceof ItemConnector) {
                ItemConnector connector = (ItemConnector) dataItem;
                title = connector.name;
                subtitle = connector.description;
                // Logos are preferred when the list has at least one entry; a null or empty logo
                // list falls back to the images.
                images = connector.logos != null && !connector.logos.isEmpty() ? connector.logos : connector.images;
                if (connector.connected) {
                    // Only connected connectors get a button, id 100, for disconnecting.
                    addAction(dataItem, context.getString(R.string.disconnect), 100, listener);
                }
            } else if (dataItem instanceof ItemUserData) {
                ItemUserData userData = (ItemUserData) dataItem;
                title = userData.title;
                subtitle = userData.value;
                // The buttons depend on the object key, and ids repeat across keys (energy uses 0
                // and 1, activity uses 1), so the listener tells them apart by the item. Any other
                // key gets no button, and user data cards never have a picture.
                if ("weight".equals(userData.object)) {
                    addAction(dataItem, context.getString(R.string.measurements), 0, listener);
                } else if ("energy".equals(userData.object)) {
                    addAction(dataItem, context.getString(R.string.food_diary), 0, listener);
                    addAction(dataItem, context.getString(R.string.diet_params), 1, listener);
                } else if ("activity".equals(userData.object)) {
                    addAction(dataItem, context.getString(R.string.activity_diary), 1, listener);
                }
            } else if (dataItem instanceof ItemCallToAction) {
                title = ((ItemCallToAction) dataItem).title;
                images = ((ItemCallToAction) dataItem).images;
            } else if (dataItem instanceof ItemCodeAttachment) {
                title = ((ItemCodeAttachment) dataItem).title;
                subtitle = ((ItemCodeAttachment) dataItem).caption;
                images = ((ItemCodeAttachment) dataItem).images;
            } else if (dataItem instanceof ItemFreeTrainingAction) {
                title = ((ItemFreeTrainingAction) dataItem).title;
                images = ((ItemFreeTrainingAction) dataItem).images;
            } else if (dataItem instanceof WorkoutPreview) {
                title = ((WorkoutPreview) dataItem).name;
                subtitle = ((WorkoutPreview) dataItem).caption;
                images = ((WorkoutPreview) dataItem).images;
            } else if (dataItem instanceof TrainingPreview) {
                title = ((TrainingPreview) dataItem).name;
                images = ((TrainingPreview) dataItem).images;
            } else if (dataItem instanceof ProductPreview) {
                title = ((ProductPreview) dataItem).name;
                images = ((ProductPreview) dataItem).images;
            } else if (dataItem instanceof ShopItemPreview) {
                title = ((ShopItemPreview) dataItem).name;
                subtitle = ((ShopItemPreview) dataItem).price;
                images = ((ShopItemPreview) dataItem).images;
            } else if (dataItem instanceof ProgramPreview) {
                title = ((ProgramPreview) dataItem).name;
                images = ((ProgramPreview) dataItem).images;
            } else if (dataItem instanceof RecipePreview) {
                title = ((RecipePreview) dataItem).name;
                images = ((RecipePreview) dataItem).images;
            } else if (dataItem instanceof NutritionPlanPreview) {
                title = ((NutritionPlanPreview) dataItem).name;
                images = ((NutritionPlanPreview) dataItem).images;
            } else if (dataItem instanceof TeamPreview) {
                title = ((TeamPreview) dataItem).name;
                images = ((TeamPreview) dataItem).images;
            } else if (dataItem instanceof PartnerOfferPreview) {
                title = ((PartnerOfferPreview) dataItem).name;
                subtitle = ((PartnerOfferPreview) dataItem).caption;
                images = ((PartnerOfferPreview) dataItem).images;
            } else if (dataItem instanceof ActivityTrendList) {
                // Trend lists carry no picture, so their image view is hidden.
                title = ((ActivityTrendList) dataItem).name;
            } else if (dataItem instanceof BookingPreview) {
                title = ((BookingPreview) dataItem).getName();
                images = ((BookingPreview) dataItem).getImages();
            }

            // Binding runs after the branches, so every item goes through the same text, picture
            // and favourite steps.
            bindTexts(title, subtitle);
            // Picto rows never show the picture, whatever the item carries.
            bindImage(mIsPicto ? null : images, hasImageHeightRatio, context);
            bindFavorite(dataItem, listener);
            // The actions row appears only when at least one button was added and the section is
            // not in image-only mode.
            mActionsLayout.setVisibility(mActionsView.getChildCount() > 0 && !mOnlyImage ? View.VISIBLE : View.GONE);

            // Copied to an effectively final local so that the click lambda can capture it.
            final Object data = clickData;
            mRootView.setOnClickListener(v -> {
                // With no listener the card ignores taps; ad cards pass the ad and the adapter
                // position, other cards pass only the item.
                if (listener != null) {
                    if (data != null) {
                        getListener(listener).onClickItem(dataItem, data, position);
                    } else {
                        getListener(listener).onClickItem(dataItem);
                    }
                }
            });
        }

        private void bindTexts(String title, String subtitle) {
            mTitleTextView.setText(title);
            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // view.
            mTitleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            mSubtitleTextView.setText(subtitle);
            mSubtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            // The whole text block is hidden in image-only mode or when both texts are empty,
            // leaving the picture alone on the card.
            mTextLayout.setVisibility(mOnlyImage || (TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle)) ? View.GONE : View.VISIBLE);
        }

        private void bindImage(List<Image> images, boolean hasImageHeightRatio, Context context) {
            // With no pictures the view is hidden and its layout params are left as they were.
            if (images == null || images.isEmpty()) {
                mImageView.setVisibility(View.GONE);
                return;
            }
            mImageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            if (hasImageHeightRatio) {
                // Cards of horizontal lists scale with their width. For example, a 1080 px screen
                // with a ratio of 0.62 gives a width of 670 px, so a panorama is round(670 × 9/16)
                // = round(376.875) = 377 px high and a square picture is 670 px high; a ratio of 0
                // uses the full screen width.
                int width = mCardRatio > 0 ? Math.round(UIUtils.getScreenWidth() * mCardRatio) : UIUtils.getScreenWidth();
                params.height = Math.round(width * (mIsSquare ? 1f : PANORAMA_RATIO));
            } else {
                // Rows of vertical lists get a fixed height, 96 dp for square pictures and 140 dp
                // for panoramas, converted to pixels.
                params.height = UIUtils.getDpAsPixels(mIsSquare ? 96 : 140);
            }
            mImageView.setLayoutParams(params);
            // Square cards take the small size and panoramas the medium wide one; when that gives
            // no URL, the first picture's own URL is used.
            String url = mIsSquare ? UIUtils.getSmallImageUrl(images) : UIUtils.getMediumWideImageUrl(images);
            if (TextUtils.isEmpty(url)) {
                url = images.get(0).url;
            }
            GlideUtils.loadImage(context, url, R.drawable.default_background_medium_wide_logo, mImageView);
        }

        /**
         * Workouts, trainings, programs and recipes show a heart; a tap reports it and shows the item's new state.
         */
        private void bindFavorite(final GenericItem item, final BaseRecyclerViewAdapter.ItemBaseListener listener) {
            // Workouts count only when their canFavorite flag is set; trainings, programs and
            // recipes always count.
            boolean canFavorite = (item instanceof WorkoutPreview && ((WorkoutPreview) item).canFavorite) || item instanceof TrainingPreview
                    || item instanceof ProgramPreview || item instanceof RecipePreview;
            // The heart is hidden when there is no listener to report a tap to.
            mFavoriteView.setVisibility(canFavorite && listener != null ? View.VISIBLE : View.GONE);
            if (canFavorite) {
                refreshFavorite(item);
                // After the listener is told, the heart is redrawn from the item's isFavorite, so
                // it shows a new state only if the listener changed that field on this same
                // object.
                mFavoriteView.setOnClickListener(v -> {
                    getListener(listener).onClickFavoriteItem(item);
                    refreshFavorite(item);
                });
            }
        }

        private void refreshFavorite(GenericItem item) {
            // Checks WorkoutPreview, ProgramPreview and RecipePreview first and treats any other
            // item as a TrainingPreview, so it must only be called for items that passed the
            // canFavorite test.
            boolean isFavorite = item instanceof WorkoutPreview ? ((WorkoutPreview) item).isFavorite : item instanceof ProgramPreview
                    ? ((ProgramPreview) item).isFavorite : item instanceof RecipePreview ? ((RecipePreview) item).isFavorite : ((TrainingPreview) item).isFavorite;
            mFavoriteView.setImageResource(isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        }

        private void addClubActions(ItemClub item, BaseRecyclerViewAdapter.ItemBaseListener listener, Context context) {
            ClubPreview club = item.club;
            // Contact buttons appear only for non-empty values, and a club without contacts skips
            // all of them.
            if (club.contacts != null) {
                addActionIfAny(item, club.contacts.phone, context.getString(R.string.call), 1, listener);
                addActionIfAny(item, club.contacts.email, context.getString(R.string.email), 2, listener);
                addActionIfAny(item, club.contacts.website, context.getString(R.string.website), 8, listener);
                addActionIfAny(item, club.contacts.facebook, "Facebook", 9, listener);
                addActionIfAny(item, club.contacts.youtube, "YouTube", 10, listener);
                addActionIfAny(item, club.contacts.tiktok, "TikTok", 11, listener);
                addActionIfAny(item, club.contacts.instagram, "Instagram", 13, listener);
            }
            // Buttons are added in call order, so this sequence sets their order in the actions
            // row; an address enables directions (6) and a booking URL enables booking (12).
            addActionIfAny(item, club.formattedAddress, context.getString(R.string.directions), 6, listener);
            addActionIfAny(item, club.bookingUrl, context.getString(R.string.booking), 12, listener);
            if (club.getSponsorshipClub() != null) {
                addAction(item, context.getString(R.string.invite_friends), 4, listener);
            }
            if (club.hasManager) {
                addAction(item, context.getString(R.string.club_partners), 5, listener);
            }
            // A side action becomes a button only when it has a popup, whose title is the label;
            // the left action is 16 and the right one 15.
            if (item.leftAction != null && item.leftAction.popup != null) {
                addAction(item, item.leftAction.popup.title, 16, listener);
            }
            if (item.rightAction != null && item.rightAction.popup != null) {
                addAction(item, item.rightAction.popup.title, 15, listener);
            }
            // Details (3) and the clubs list (17) are added for every club.
            addAction(item, context.getString(R.string.details), 3, listener);
            addAction(item, context.getString(R.string.clubs), 17, listener);
        }

        private void addActionIfAny(GenericItem item, String value, String label, int buttonId, BaseRecyclerViewAdapter.ItemBaseListener listener) {
            // Null or empty values add no button.
            if (!TextUtils.isEmpty(value)) {
                addAction(item, label, buttonId, listener);
            }
        }

        private void addAction(final GenericItem item, String label, final int buttonId, final BaseRecyclerViewAdapter.ItemBaseListener listener) {
            // Each bind creates new borderless buttons, and the removeAllViews at the start of the
            // next bind discards them.
            MaterialButton button = new MaterialButton(mActionsView.getContext(), null, R.attr.borderlessButtonStyle);
            button.setText(label);
            button.setOnClickListener(v -> {
                // Buttons on an item bound without a listener do nothing when tapped.
                if (listener != null) {
                    getListener(listener).onClickItemButton(item, buttonId);
                }
            });
            mActionsView.addView(button);
        }

        /**
         * @return the club's discount ad at this position (one card per discount ad), else its
         * first ad
         */
        public static ClubAds getAd(Club club, int position) {
            // A club with null or empty ads has nothing to show, so the caller gets null.
            if (club.ads == null || club.ads.isEmpty()) {
                return null;
            }
            // Discount ads are collected in list order, and the card position indexes this list.
            List<ClubAds> discounts = new ArrayList<>();
            for (ClubAds ad : club.ads) {
                if (ad.type == ClubAdsType.DISCOUNT) {
                    discounts.add(ad);
                }
            }
            // Example: ads [info A, discount B, discount C] give B at position 0, C at position 1,
            // and A at position 2 or beyond, because the fallback is the first ad of the whole
            // list even when it is not a discount.
            return position < discounts.size() ? discounts.get(position) : club.ads.get(0);
        }

        /**
         * The holder holds nothing to release when it is cleared.
         */
        @Override
        public void onClearHolder(Context context) {
        }
    }
}
