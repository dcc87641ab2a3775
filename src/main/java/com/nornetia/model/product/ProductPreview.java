/*
 * Model of a product as listed: name, optional external link, images, author, purchase state and
 * premium or subscription flags. The copy constructor builds a new images list of new Image
 * objects, calls clone on the author and wraps the purchase in a new Purchase instead of reusing
 * the source's references. getPurchaseLabel and setPurchaseSuccessful read and change the purchase
 * object, which is parcelled as a nested Parcelable after the BaseModel part.
 */
package com.nornetia.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.nornetia.model.BaseModel;
import com.nornetia.model.Image;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.purchase.Purchase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A product (a bundle of contents sold together) as listed.
 */
public class ProductPreview extends BaseModel implements GenericItem {

    @SerializedName("name")
    public String name;

    /**
     * External page of the product; when set, it replaces the purchase button.
     */
    @SerializedName("url")
    public String url;

    @SerializedName("url_title")
    public String urlTitle;

    @SerializedName("images")
    public ArrayList<Image> images;

    @SerializedName("author")
    public Author author;

    @SerializedName("purchase_v2")
    public Purchase purchase;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("need_subscription")
    public boolean needSubscription;

    public ProductPreview() {
    }

    public ProductPreview(ProductPreview product) {
        // BaseModel's copy step runs first; the null checks below leave images, author and
        // purchase null when the source has none.
        super(product);
        this.name = product.name;
        this.url = product.url;
        this.urlTitle = product.urlTitle;
        if (product.images != null) {
            this.images = new ArrayList<>();
            for (Image image : product.images) {
                this.images.add(new Image(image));
            }
        }
        if (product.author != null) {
            this.author = product.author.clone();
        }
        if (product.purchase != null) {
            this.purchase = new Purchase(product.purchase);
        }
        this.isPremium = product.isPremium;
        this.needSubscription = product.needSubscription;
    }

    public String getName() {
        return name;
    }

    public Author getAuthor() {
        return author;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * The purchase's own label when no subscription is needed and it has one, else defaultLabel.
     */
    public String getPurchaseLabel(String defaultLabel) {
        // Example: with needSubscription false and a purchase labelled "Buy now", that label is
        // returned; an empty label, a null purchase or needSubscription true all return
        // defaultLabel.
        if (needSubscription || purchase == null || purchase.urlTitle == null || purchase.urlTitle.isEmpty()) {
            return defaultLabel;
        }
        return purchase.urlTitle;
    }

    /**
     * Marks the product bought, creating its purchase when missing.
     */
    public void setPurchaseSuccessful() {
        // A product that had no purchase gets a new one here; only isPurchased is set on it.
        if (purchase == null) {
            purchase = new Purchase();
        }
        purchase.isPurchased = true;
    }

    public ProductPreview(Parcel in) {
        super(in);
        name = in.readString();
        url = in.readString();
        urlTitle = in.readString();
        // images is always a new list here, so it is non-null after unparcelling.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        author = in.readParcelable(Author.class.getClassLoader());
        purchase = in.readParcelable(Purchase.class.getClassLoader());
        // Two flag bytes end the record, read in the order writeToParcel writes them: isPremium,
        // then needSubscription.
        isPremium = in.readByte() == 1;
        needSubscription = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(urlTitle);
        dest.writeList(images);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(purchase, flags);
        dest.writeByte((byte) (isPremium ? 1 : 0));
        dest.writeByte((byte) (needSubscription ? 1 : 0));
    }

    public static final Parcelable.Creator<ProductPreview> CREATOR = new Parcelable.Creator<ProductPreview>() {
        @Override
        public ProductPreview createFromParcel(Parcel in) {
            return new ProductPreview(in);
        }

        @Override
        public ProductPreview[] newArray(int size) {
            return new ProductPreview[size];
        }
    };
}
