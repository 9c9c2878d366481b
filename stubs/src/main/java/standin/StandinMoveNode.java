// Part of the stand-in for the host that loads the plug-in: the host's built-in Move node (MoveJ or MoveL, in a
// feature). Its script is that of its children.
package standin;

import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveJMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveLMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveJConfigBuilder;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveLConfigBuilder;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveNodeConfigBuilders;
import com.ur.urcap.api.domain.validation.ErrorHandler;
import com.ur.urcap.api.domain.value.simple.Acceleration;
import com.ur.urcap.api.domain.value.simple.Speed;

/**
 * Keeps only a Move node's kind and feature, and its script is just its children's. The MoveJ
 * builder takes no settings and always builds a MoveJ in the Base feature, so a MoveJ gets another
 * feature only through setFeature. A MoveL takes whatever feature its builder was given.
 */
public final class StandinMoveNode extends StandinProgramNode implements MoveNode {

    private final Feature baseFeature;
    private boolean moveJ = true;
    private Feature feature;

    StandinMoveNode(Feature baseFeature) {
        this.baseFeature = baseFeature;
        this.feature = baseFeature;
    }

    public Feature getFeature() {
        return feature;
    }

    /** Sets the feature without a config (a MoveJ config cannot carry one). */
    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public boolean isMoveJ() {
        return moveJ;
    }

    @Override
    public MoveNodeConfigBuilders getConfigBuilders() {
        return new MoveNodeConfigBuilders() {
            @Override
            public MoveLConfigBuilder createMoveLConfigBuilder() {
                return new MoveLBuilder();
            }

            @Override
            public MoveJConfigBuilder createMoveJConfigBuilder() {
                return () -> new Config(true, baseFeature);
            }
        };
    }

    @Override
    public void setConfig(MoveNodeConfig config) {
        moveJ = ((Config) config).moveJ;
        feature = ((Config) config).feature;
    }

    @Override
    String getTitle() {
        return moveJ ? "MoveJ" : "MoveL";
    }

    @Override
    void generateScript(StandinScriptWriter writer) {
        writer.writeChildren();
    }

    @Override
    StandinProgramNode copyNode() {
        StandinMoveNode copy = new StandinMoveNode(baseFeature);
        copy.moveJ = moveJ;
        copy.feature = feature;
        return copy;
    }

    private static final class Config implements MoveLMoveNodeConfig, MoveJMoveNodeConfig {
        private final boolean moveJ;
        private final Feature feature;

        Config(boolean moveJ, Feature feature) {
            this.moveJ = moveJ;
            this.feature = feature;
        }
    }

    /** Speed and acceleration are accepted but not kept: the stand-in's script has no motion parameters. */
    private final class MoveLBuilder implements MoveLConfigBuilder {
        private Feature builderFeature = baseFeature;

        @Override
        public MoveLConfigBuilder setToolSpeed(Speed speed, ErrorHandler errorHandler) {
            return this;
        }

        @Override
        public MoveLConfigBuilder setToolAcceleration(Acceleration acceleration, ErrorHandler errorHandler) {
            return this;
        }

        @Override
        public void setFeature(Feature feature) {
            builderFeature = feature;
        }

        @Override
        public MoveLMoveNodeConfig build() {
            return new Config(false, builderFeature);
        }
    }
}
