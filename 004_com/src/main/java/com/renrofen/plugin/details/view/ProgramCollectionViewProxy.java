/*
 * Wraps a ProgramCollectionView and forwards each of its five calls only while the wrapped view is
 * non-null. The reference is set once in the constructor and nothing here changes it, so a null
 * passed in makes every call a no-op for the proxy's whole life.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

public class ProgramCollectionViewProxy implements ProgramCollectionView {
    /**
     * Checked before every forward; there is no method here that clears it.
     */
    private ProgramCollectionView origin;

    public ProgramCollectionViewProxy(ProgramCollectionView origin) {
        this.origin = origin;
    }

    @Override
    public void setTencentProgram(TencentProgram program) {
        if (origin != null) {
            origin.setTencentProgram(program);
        }
    }

    @Override
    public void setTencentContent(TencentPs ps) {
        if (origin != null) {
            origin.setTencentContent(ps);
        }
    }

    @Override
    public void setContent(Content content) {
        if (origin != null) {
            origin.setContent(content);
        }
    }

    @Override
    public void setNewTvProgram(Content content) {
        if (origin != null) {
            origin.setNewTvProgram(content);
        }
    }

    @Override
    public void setRecommend(List<Program> list) {
        if (origin != null) {
            // The list is forwarded as given, with no copy or null check on the list itself.
            origin.setRecommend(list);
        }
    }
}
