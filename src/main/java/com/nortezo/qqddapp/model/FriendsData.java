/*
 * Pairs one Friends_header with a list of Friends; setters store and getters return the same
 * references, both null until set.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

public class FriendsData {
    private Friends_header pengyouquan_header;
    private List<Friends> pengyouquan_data;

    public Friends_header getPengyouquan_header() {
        return pengyouquan_header;
    }

    public void setPengyouquan_header(Friends_header pengyouquan_header) {
        this.pengyouquan_header = pengyouquan_header;
    }

    public List<Friends> getPengyouquan_data() {
        return pengyouquan_data;
    }

    public void setPengyouquan_data(List<Friends> pengyouquan_data) {
        this.pengyouquan_data = pengyouquan_data;
    }
}
