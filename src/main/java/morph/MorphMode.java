package morph;

/** How morphs are unlocked. In CLASSIC mode a player unlocks a mob's morph by killing it. */
public enum MorphMode {
    CLASSIC
}
