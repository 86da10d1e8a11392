package com.symerex.client.rest.data.sharedref;

import com.symerex.client.rest.data.ProgramData;

import java.util.List;

/**
 * A shared reference with its member assets.
 */
public class SharedRef extends SharedRefBaseObject {

    public List<SharedRefMemberAsset> assets;
    public List<HintedAssetRef> hinted_refs;
    /** The program of the shared reference airing now or next, when the server names one. */
    public ProgramData program;

    public SharedRef() {
    }
}
