// Part of the stand-in for the host that loads the plug-in: a program node made by one of the plug-in's node
// services. It keeps its data model; its contribution is made (and on reload made again) by the service.
package standin;

import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedListener;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompletedListener;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionRemovedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionRemovedListener;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;

final class StandinURCapNode extends StandinProgramNode implements URCapProgramNode {

    private final Host host;
    private final SwingProgramNodeService<?, ?> service;
    private final StandinDataModel model;
    private ProgramNodeContribution contribution;

    StandinURCapNode(Host host, SwingProgramNodeService<?, ?> service, StandinDataModel model) {
        this.host = host;
        this.service = service;
        this.model = model;
    }

    SwingProgramNodeService<?, ?> getService() {
        return service;
    }

    StandinDataModel getModel() {
        return model;
    }

    ProgramNodeContribution getContribution() {
        return contribution;
    }

    /** Has the service make the contribution from this node's data model, with an API bound to this node. */
    void createContribution() {
        contribution = host.createContribution(this);
    }

    @Override
    public boolean canGetAs(Class<?> clazz) {
        return clazz.isInstance(contribution);
    }

    @Override
    public <T> T getAs(Class<T> clazz) {
        return clazz.isInstance(contribution) ? clazz.cast(contribution) : null;
    }

    @Override
    String getTitle() {
        return contribution.getTitle();
    }

    @Override
    void generateScript(StandinScriptWriter writer) {
        contribution.generateScript(writer);
    }

    @Override
    StandinProgramNode copyNode() {
        return new StandinURCapNode(host, service, model.copy());
    }

    @Override
    void accept(ProgramNodeVisitor visitor, int index, int depth) {
        visitor.visit(this, index, depth);
    }

    @Override
    void inserted(boolean cloning) {
        if (contribution instanceof ContributionInsertedListener) {
            ((ContributionInsertedListener) contribution).onInserted(new ContributionInsertedContext() {
                @Override
                public boolean isCloning() {
                    return cloning;
                }
            });
        }
    }

    @Override
    void removed() {
        if (contribution instanceof ContributionRemovedListener) {
            ((ContributionRemovedListener) contribution).onRemoved(new ContributionRemovedContext() {
            });
        }
    }

    void loadComplete() {
        if (contribution instanceof ContributionLoadCompletedListener) {
            ((ContributionLoadCompletedListener) contribution).loadComplete(new ContributionLoadCompleteContext() {
            });
        }
    }
}
