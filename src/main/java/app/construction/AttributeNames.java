/*
 * Translates numeric attribute ids, and group and subgroup numbers, into string keys and names.
 * getName is strict and throws for an id with no case, while getGroupName and getSubgroupName fall
 * back to "unknown". The methods are static and share no state, so they can be called in any
 * order. The id-to-key mapping is not one-to-one, because several ids return the same key, so a
 * key cannot always be turned back into a single id.
 */
package app.construction;

public class AttributeNames {

    /**
     * Returns the lookup key of the given attribute.
     */
    public static String getName(Attribute2 attribute) {
        // The int overload resolves the id, so an attribute whose id has no case throws
        // IllegalArgumentException here too; a null attribute fails on getId with a
        // NullPointerException.
        return getName(attribute.getId());
    }

    /**
     * Maps an attribute id to its key with one case per id, and every id without a case reaches
     * the default and throws. For example, 34 gives "spring.l0", and a negative id throws with the
     * message "No idstring for attribute -1".
     */
    public static String getName(int i) {
        switch (i) {
            // 0
            case 0:
                // Every case returns at once, so no case falls through into the next, and the
                // cases could be reordered without changing any result.
                return "name";
            case 1:
                return "ptsize";
            case 2:
                return "incidences";
            case 3:
                return "orthogonals";
            case 4:
                return "color";
            case 5:
                return "visibility";
            case 6:
                return "pinning";
            case 7:
                return "drawtrace";
            case 8:
                return "tracelength";
            case 9:
                return "traceskip";
            case 10:
                return "tracedim";
            case 11:
                return "render";

            // Keys are either plain words, as for 12 to 17, or dotted, where neighbouring ids
            // share the part before the first dot, such as velocity. for 19 and 20 or mass. for 25
            // to 29.
            case 12:
                return "linesize";
            case 13:
                return "overlap";
            case 14:
                return "clipline";
            case 15:
                return "linedashing";
            case 16:
                return "lineborder";

            case 17:
                return "labeled";
            case 18:
                return "sun.mass";
            case 19:
                return "velocity.factor";
            case 20:
                return "velocity.readoninit";
            case 21:
                return "behavior.xdamp";
            case 22:
                return "behavior.ydamp";
            case 23:
                return "floory.yoff";
            case 24:
                return "gravity.strength";

                // 25
            case 25:
                return "mass.mass";
            case 26:
                return "mass.friction";
            case 27:
                return "mass.charge";
            case 28:
                return "mass.fixed";
            case 29:
                return "mass.limitspeed";

            case 30:
                return "bouncer.motorchanger";

            // 31
            case 31:
                // The spring. prefix is not contiguous: 43 "spring.type" and 98
                // "spring.readoninit" share it with 31 to 34, so searching by id range misses
                // them.
                return "spring.strength";
            case 32:
                return "spring.amplitude";
            case 33:
                return "spring.phase";
            case 34:
                return "spring.l0";
            case 35:
                return "physenv.springstrength";
            case 36:
                return "physenv.gravity";
            case 37:
                return "physenv.friction";
            case 38:
                return "physenv.massinteraction";
            case 39:
                return "physenv.chargeinteraction";

            case 40:
                return "motor.speed";
            case 41:
                return "motor.amplitude";
            case 42:
                // animation.speed also comes back for 116, so this key alone cannot tell ids 42
                // and 116 apart.
                return "animation.speed";
            case 43:
                return "spring.type";
            case 44:
                return "doublebuffer";
            case 45:
                // 45 and 46 use mixed case, as do graphalg.showPseudocode and graphalg.showMatrix,
                // so any case-sensitive lookup must spell them exactly.
                return "locusFollowsTracerColor";
            case 46:
                return "circlesAsConics";
            case 47:
                return "portsize";
            case 48:
                return "port.bgcolor";
            case 49:
                return "mesh.rectangular";
            case 50:
                return "mesh.triangular";
            case 51:
                return "axes.show";
            case 52:
                return "snap";
            case 53:
                return "mesh.density";
            case 54:
                return "altmodes.rightclick";
            case 55:
                return "altmodes.middleclick";
            case 56:
                return "physics.accuracy";
            case 57:
                return "physics.frames";
            case 58:
                return "graphalg.flash";
            case 59:
                return "graphalg.singlestep";
            case 60:
                return "graphalg.waittime";
            case 61:
                return "graphalg.randomness";
            case 62:
                return "graphalg.linestep";
            case 63:
                return "graphalg.showPseudocode";
            case 64:
                return "graphalg.showMatrix";
            case 65:
                // Ids 65 to 69 and 70 to 74 return the same five keys in the same order, so each
                // of these keys stands for two ids; only 75 and 76 add new tg. keys.
                return "tg.depth";
            case 66:
                return "tg.maxelements";
            case 67:
                return "tg.connect";
            case 68:
                return "tg.proof";
            case 69:
                return "tg.leaves";
            case 70:
                return "tg.depth";
            case 71:
                return "tg.maxelements";
            case 72:
                return "tg.connect";
            case 73:
                return "tg.proof";
            case 74:
                return "tg.leaves";
            case 75:
                return "tg.twigsize";
            case 76:
                return "tg.twigcolor";
            case 77:
                // The digit at the end of each ifs.color key equals the id minus 77, so 77 gives
                // "ifs.color0" and 80 gives "ifs.color3".
                return "ifs.color0";
            case 78:
                return "ifs.color1";
            case 79:
                return "ifs.color2";
            case 80:
                return "ifs.color3";
            case 81:
                return "ifs.color4";
            case 82:
                return "ifs.color5";
            case 83:
                return "ifs.color6";
            case 84:
                return "ifs.color7";
            case 85:
                return "ifs.color8";
            case 86:
                return "ifs.color9";
            case 87:
                // All ten ids from 87 to 96 return the same "ifs.prob", unlike the colour keys
                // above, which carry an index; code that needs to tell them apart has to keep the
                // id itself.
                return "ifs.prob";
            case 88:
                return "ifs.prob";
            case 89:
                return "ifs.prob";
            case 90:
                return "ifs.prob";
            case 91:
                return "ifs.prob";
            case 92:
                return "ifs.prob";
            case 93:
                return "ifs.prob";
            case 94:
                return "ifs.prob";
            case 95:
                return "ifs.prob";
            case 96:
                return "ifs.prob";

            case 97:
                return "locus.literal";
            case 98:
                return "spring.readoninit";
            // The ids jump from 98 to 100: 99 has no case, so getName(99) reaches the default and
            // throws.
            case 100:
                return "arrow.type";
            case 101:
                return "arrow.mode";
            case 102:
                return "arrow.size";
            case 103:
                return "arrow.fraction";
            case 104:
                return "locus.literalresolution";
            case 105:
                return "locus.follow";
            case 106:
                return "locus.updateinanim";
            case 107:
                return "definition";
            case 108:
                return "freept.pos";
            case 109:
                return "circlebyradius.radius";
            case 110:
                return "through.angle";
            case 111:
                return "through.slope";
            case 112:
                return "mass.radius";

            case 113:
                return "physenv.ballinteraction";
            case 114:
                return "region.magnetic";
            case 115:
                return "region.friction";
            case 116:
                return "animation.speed";
            case 117:
                return "animation.running";

                // POINTS

            case 118:
                return "pointborder";
            case 119:
                return "filled";

            // ATTRIBUTES OF POLYGONS

            case 120:
                return "colorfill";
            case 121:
                return "visibilityfill";
            case 122:
                return "poly.bordered";
            case 123:
                return "poly.bordercolor";

            case 124:
                return "scribble.edge.undirected";

            // scribble attributes
            case 125:
                return "scribble.select";
            case 126:
                return "scribble.circle";
            case 127:
                return "scribble.line";
            case 128:
                return "scribble.point";
            case 129:
                return "scribble.polyline";
            case 130:
                return "scribble.arrow";
            case 131:
                return "scribble.fakeint";
            case 132:
                // Keys such as scribble.msw.circle here or scribble.select.maxtime at 148 contain
                // two dots, so splitting a key at its first dot leaves a dotted remainder.
                return "scribble.msw.circle";
            case 133:
                return "scribble.msw.line";
            case 134:
                return "scribble.msw.next";
            case 135:
                return "scribble.msw.point";
            case 136:
                return "scribble.msw.prev";
            case 137:
                return "scribble.floor";
            case 138:
                return "scribble.sun";
            case 139:
                return "scribble.freemass";
            case 140:
                return "scribble.rubber";
            case 141:
                return "scribble.segments";
            case 142:
                return "scribble.spring";
            case 143:
                return "scribble.getinfo";
            case 144:
                return "scribble.rightclick";
            case 145:
                return "scribble.undo";
            case 146:
                return "scribble.redo";
            case 147:
                return "scribble.deleteall";
            case 148:
                return "scribble.select.maxtime";
            case 149:
                return "scribble.select.maxlen";
            case 150:
                return "scribble.select.dblclicktime";
            case 151:
                return "scribble.point.midp.maxdist";
            case 152:
                return "scribble.point.maxarea";
            case 153:
                return "scribble.point.maxdim";
            case 154:
                return "scribble.circle.maxdiff";
            case 155:
                return "scribble.circle.startend";
            case 156:
                return "scribble.undo.mintime";
            case 157:
                return "scribble.undo.maxtime";
            case 158:
                return "scribble.undo.horiz";
            case 159:
                // 159 breaks the run of scribble. keys that starts at 124 with the plain key
                // "linkvisibility", and the run resumes at 160.
                return "linkvisibility";
            case 160:
                return "scribble.undo.percent";

            case 161:
                // 161 returns to the graphalg. prefix of 58 to 64, while 167 to 170 use show.
                // instead, even though 63 and 64 already have graphalg.show keys.
                return "graphalg.linesize";
            case 162:
                return "prefs.locale";
            case 163:
                return "prefs.menu";
            case 164:
                return "imagescalemode";
            case 165:
                return "imagealpha";
            case 166:
                return "image.filename";
            case 167:
                return "show.adjacencymatrix";
            case 168:
                return "show.vertexqueue";
            case 169:
                return "show.pseudocode";
            case 170:
                return "show.stack";

            // special: 
            case 1000:
                // 1000 is the only id above 170 with a key; every id from 171 to 999 and above
                // 1000 throws.
                return "toolbar";

            default:
                // Unlike the two group methods, which return "unknown", an unmatched id throws
                // here, so a caller that may pass an unmapped id must check it first or catch
                // IllegalArgumentException.
                throw new IllegalArgumentException("No idstring for attribute " + i);
        }
    }

    /**
     * Maps a group number from 0 to 11 to its name; any other number, negatives included, leaves
     * the switch unmatched and returns "unknown" instead of throwing. For example, 3 gives
     * "physics" and 12 gives "unknown".
     */
    public static String getGroupName(int cat) {
        switch (cat) {
            case 0:
                return "info";
            case 1:
                return "appearance";
            case 2:
                return "special";
            case 3:
                return "physics";
            case 4:
                return "global";
            case 5:
                return "preferences";
            case 6:
                return "port";
            case 7:
                return "graphalg";
            case 8:
                return "scribblemode";
            case 9:
                return "scribblebasic";
            case 10:
                return "scribblegestures";
            case 11:
                return "menuconf";

        }
        return "unknown";
    }

    /**
     * Resolves in two steps: the outer switch picks the group, and the inner one picks the
     * subgroup within it. The same subgroup number means different things per group, so 0 is
     * "mass" in group 3 but "physics" in group 4, and names repeat across groups, as "general" in
     * groups 6 and 7 and "modes" in groups 5 and 11.
     */
    public static String getSubgroupName(int cat, int subcat) {
        switch (cat) {
            case 0:
                switch (subcat) {
                    case 0:
                        return "single";
                }
                // This break stops an unmatched subgroup from falling through into the next
                // group's inner switch; without it, group 0 with subgroup 1 would return "fill"
                // instead of "unknown".
                break;
            case 1:
                switch (subcat) {
                    case 0:
                        return "generic";
                    case 1:
                        return "fill";
                    case 2:
                        return "points";
                    case 3:
                        return "lines";
                    case 4:
                        return "twig";
                    case 5:
                        return "ifs";
                    case 6:
                        return "locus";
                }
                break;
            case 2:
                switch (subcat) {
                    case 0:
                        return "traces";
                    case 1:
                        return "arrow";
                    case 2:
                        return "render";
                }
                break;
            case 3:
                switch (subcat) {
                    case 0:
                        return "mass";
                    case 1:
                        return "velocity";
                    case 2:
                        return "spring";
                    case 3:
                        return "spring.actuation";
                    case 4:
                        return "damping";
                    case 5:
                        return "gravity";
                    case 6:
                        return "forcefield";
                    case 7:
                        return "sun";
                    case 8:
                        return "motor";
                }
                break;
            case 4:
                switch (subcat) {
                    case 0:
                        return "physics";
                    case 1:
                        return "animation";
                }
                break;
            case 5:
                switch (subcat) {
                    case 0:
                        return "display";
                    case 1:
                        return "insert";
                    case 2:
                        return "modes";
                }
                break;
            case 6:
                switch (subcat) {
                    case 0:
                        return "general";
                    case 1:
                        return "decorations";
                    case 2:
                        return "insertion";
                }
                break;
            case 7:
                switch (subcat) {
                    case 0:
                        return "general";
                }
                break;
            case 8:
                switch (subcat) {
                    case 0:
                        return "analyzers";
                }
                break;
            case 9:
                switch (subcat) {
                    // Group 9 has no subgroup 0, so getSubgroupName(9, 0) returns "unknown".
                    case 1:
                        return "point";
                    case 2:
                        return "circle";
                }
                break;
            case 10:
                switch (subcat) {
                    case 0:
                        return "select";
                    case 1:
                        return "undo";
                }
                break;
            case 11:
                switch (subcat) {
                    // Group 11 only knows subgroup 2; its subgroups 0 and 1 return "unknown".
                    case 2:
                        return "modes";
                }
                break;
        }
        // Reached for any group outside 0 to 11, and for any subgroup that a group's inner switch
        // does not list, since each inner break leaves the outer switch.
        return "unknown";
    }

}
