/*
 * Recursive tree value: each node holds a non-null child list, and equality and hashing descend
 * through the entire subtree.
 */
package com.renrofen.cms.bean

// 目录树
data class CategoryTreeNode(val id: String?, val title: String?, val cateType: String, val child: List<CategoryTreeNode>) {

    // cateType is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryTreeNode) return false
        if (id != other.id) return false
        if (title != other.title) return false
        // List equality calls each child's equals in order, so sibling order matters.
        return child == other.child
    }

    override fun hashCode(): Int {
        // A null id or title contributes 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + child.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoryTreeNode(id=$id, title=$title, cateType='$cateType', child=$child)"
    }
}
