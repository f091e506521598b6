/*
 * Immutable value holding one entry of an about list: a required title, plus a description and an
 * Intent that may both be null. Equality, hashing and toString cover all three fields in the same
 * order.
 */
package me.vallelia.materialweather.data;

import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AboutItem {

    private final Intent actionIntent;

    private final String description;

    private final String title;


    public AboutItem(String title, String description, Intent intent) {
        // Only the title is checked for null; a null description or Intent is stored as is.
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
        this.description = description;
        this.actionIntent = intent;
    }

    // Bits of defaultsMask select which arguments fall back to their defaults.
    public AboutItem(String title, String description, Intent actionIntent, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 replaces the description with null and bit 4 replaces the Intent with null, while
        // the title always passes through; for example, a mask of 6 yields an item with only a
        // title, whatever was passed. The marker is ignored.
        this(title, (defaultsMask & 2) != 0 ? null : description, (defaultsMask & 4) != 0 ? null : actionIntent);
    }

    public final Intent getActionIntent() {
        return this.actionIntent;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AboutItem) {
            AboutItem aboutItem = (AboutItem) obj;
            if (Intrinsics.areEqual(this.title, aboutItem.title) && Intrinsics.areEqual(this.description, aboutItem.description) && Intrinsics.areEqual(this.actionIntent, aboutItem.actionIntent)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String titleValue = this.title;
        int i = 0;
        // Builds 31*(31*h(title)+h(description))+h(intent), counting a null field as 0, so items
        // that are equal under equals get equal hashes.
        int titleHash = (titleValue != null ? titleValue.hashCode() : 0) * 31;
        String descriptionValue = this.description;
        int descriptionHash = (titleHash + (descriptionValue != null ? descriptionValue.hashCode() : 0)) * 31;
        Intent intent = this.actionIntent;
        if (intent != null) {
            i = intent.hashCode();
        }
        return descriptionHash + i;
    }

    @Override
    public String toString() {
        return "AboutItem(title=" + this.title + ", description=" + this.description + ", actionIntent=" + this.actionIntent + ")";
    }

}
