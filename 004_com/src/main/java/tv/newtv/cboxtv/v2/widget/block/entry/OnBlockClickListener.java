package tv.newtv.cboxtv.v2.widget.block.entry;

import com.renrofen.cms.bean.Program;

/**
 * An entry block that is told when one of its posters is clicked: it gets the clicked poster's
 * program and opens it through its block builder (CollectionEntryBlock).
 */
public interface OnBlockClickListener {

    void onBlockClick(Program program);
}
