// Stand-in for spyglass's com.linkedin.android.spyglass.suggestions.interfaces.Suggestible: an item
// that can be offered as a suggestion.
package com.linkedin.android.spyglass.suggestions.interfaces;

import android.os.Parcelable;

public interface Suggestible extends Parcelable {

    int getSuggestibleId();

    String getSuggestiblePrimaryText();
}
