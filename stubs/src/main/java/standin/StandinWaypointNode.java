// Part of the stand-in for the host that loads the plug-in: the host's built-in Waypoint node. Its config holds the
// pose (in base coordinates) and the joint positions once the position is defined. Like the host, the
// program declares <name>_p and <name>_q with the stored values and the move goes to <name>_p, so a node that assigns
// these variables before the move (the pallet's Layers node) moves the waypoint.
package standin;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.BlendParameters;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.FixedPositionDefinedWaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.FixedPositionWaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.MotionParameters;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfigFactory;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public final class StandinWaypointNode extends StandinProgramNode implements WaypointNode {

    private static final WaypointNodeConfigFactory CONFIG_FACTORY = new WaypointNodeConfigFactory() {
        @Override
        public FixedPositionWaypointNodeConfig createFixedPositionConfig() {
            return new Config(new BlendParameters() { }, new MotionParameters() { });
        }

        @Override
        public FixedPositionDefinedWaypointNodeConfig createFixedPositionConfig(Pose pose, JointPositions jointPositions,
                Pose tcpOffset, BlendParameters blendParameters, MotionParameters motionParameters) {
            return new DefinedConfig(pose, jointPositions, blendParameters, motionParameters);
        }
    };

    private final String name;
    private WaypointNodeConfig config = CONFIG_FACTORY.createFixedPositionConfig();

    StandinWaypointNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The pose in base coordinates, or null while the position is undefined. */
    public Pose getPose() {
        return config instanceof DefinedConfig ? ((DefinedConfig) config).pose : null;
    }

    /** Null while the position is undefined. */
    public JointPositions getJointPositions() {
        return config instanceof DefinedConfig ? ((DefinedConfig) config).jointPositions : null;
    }

    /** The nearest Move node above this waypoint, or null. */
    public StandinMoveNode getMoveNode() {
        StandinTreeNode node = getTreeNode().getParent();
        while (node != null && !(node.getProgramNode() instanceof StandinMoveNode)) {
            node = node.getParent();
        }
        return node == null ? null : (StandinMoveNode) node.getProgramNode();
    }

    @Override
    public WaypointNodeConfigFactory getConfigFactory() {
        return CONFIG_FACTORY;
    }

    @Override
    public WaypointNodeConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(WaypointNodeConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    String getTitle() {
        return name;
    }

    /** The declarations of the program's preamble: the stored pose and joints; an undefined waypoint has none. */
    void declareVariables(StandinScriptWriter writer) {
        if (getPose() != null) {
            writer.assign(name + "_p", getPose().toString());
            writer.assign(name + "_q", new JointPositionVector(getJointPositions().toArray()).toString());
        }
    }

    /**
     * movej or movel by the Move node's type, to <name>_p; an undefined waypoint writes nothing. Under a Move node in a
     * program feature the waypoint keeps its place in the feature as taught, wherever the feature's variable now puts
     * the feature.
     */
    @Override
    void generateScript(StandinScriptWriter writer) {
        if (getPose() != null) {
            StandinMoveNode moveNode = getMoveNode();
            String target = name + "_p";
            if (moveNode != null && moveNode.getFeature() instanceof StandinPalletProgramFeature
                    && ((StandinPalletProgramFeature) moveNode.getFeature()).isDefined()) {
                StandinPalletProgramFeature feature = (StandinPalletProgramFeature) moveNode.getFeature();
                target = "pose_trans(" + feature.getName() + ", pose_trans(pose_inv(" + new Pose6d(feature.getFrame())
                        + "), " + target + "))";
            }
            writer.line(moveNode == null || moveNode.isMoveJ() ? "movej(get_inverse_kin(" + target + ", qnear=" + name + "_q))"
                    : "movel(" + target + ")");
        }
    }

    @Override
    StandinProgramNode copyNode() {
        StandinWaypointNode copy = new StandinWaypointNode(name);
        copy.config = config;
        return copy;
    }

    @Override
    void accept(ProgramNodeVisitor visitor, int index, int depth) {
        visitor.visit(this, index, depth);
    }

    private static class Config implements FixedPositionWaypointNodeConfig {
        private final BlendParameters blendParameters;
        private final MotionParameters motionParameters;

        Config(BlendParameters blendParameters, MotionParameters motionParameters) {
            this.blendParameters = blendParameters;
            this.motionParameters = motionParameters;
        }

        @Override
        public BlendParameters getBlendParameters() {
            return blendParameters;
        }

        @Override
        public MotionParameters getMotionParameters() {
            return motionParameters;
        }
    }

    private static final class DefinedConfig extends Config implements FixedPositionDefinedWaypointNodeConfig {
        private final Pose pose;
        private final JointPositions jointPositions;

        DefinedConfig(Pose pose, JointPositions jointPositions, BlendParameters blendParameters,
                MotionParameters motionParameters) {
            super(blendParameters, motionParameters);
            this.pose = pose;
            this.jointPositions = jointPositions;
        }
    }
}
