/*
 * A page of club previews; all of its behaviour comes from DataList.
 */
package com.nornetia.model.club;

import com.nornetia.model.DataList;

public class ClubsList extends DataList<ClubPreview> {
}
