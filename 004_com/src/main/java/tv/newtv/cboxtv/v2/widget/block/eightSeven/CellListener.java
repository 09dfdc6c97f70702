package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import com.renrofen.cms.bean.Program;

/**
 * A block that opens one of its cells: the view holding the cell (LoginStateView ...) hands the
 * cell's program to the block, which passes it on to its block builder.
 */
public interface CellListener {

    void processOpenCell(Program program);
}
