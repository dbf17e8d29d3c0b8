/*
 * Holds one TV broadcast: date, image, titles, duration and programme details as strings; flags
 * for premiere, rerun, subtitles and live; and some display state for expanding the text. The
 * three display flags hasButtonMore, needToDisplayMoreButton and alreadyCheckEllipsed are
 * defaulted lazily: their getters replace null with false, store it and so never return null. The
 * other Boolean getters return the stored value, which stays null until it is set. The remaining
 * members are plain getters and setters.
 */
package be.syderel.notele.models.program_tv;

public class DiffusionTv {

    private String diffusionDate, diffusionImage,
            diffusionSousTitre, diffusionSurTitre,
            diffusionTitre, duree, emissionAnneeRealisation,
            emissionFormatGenre, emissionNbr, emissionNumero,
            emissionSousTitreOriginal, emissionTexte,
            emissionTitreOriginal;
    /**
     * Primitive int, 0 until setNbLines is called; nothing here relates it to the text.
     */
    private int nbLines;
    /**
     * Boxed Booleans, so each can be null. Unboxing getDirect, getPremiereDiffusion,
     * getRediffusion or getSousTitrage into a boolean throws NullPointerException when the flag
     * was never set.
     */
    private Boolean premiereDiffusion,
            rediffusion, sousTitrage, direct,
            hasButtonMore, needToDisplayMoreButton, alreadyCheckEllipsed;

    /**
     * This getter also writes: the first call on an unset field stores false, so later reads,
     * including direct field access, see false instead of null.
     */
    public Boolean getHasButtonMore() {
        if (hasButtonMore == null) {
            hasButtonMore = false;
        }
        return hasButtonMore;
    }

    /**
     * Same lazy default as getHasButtonMore: after setNeedToDisplayMoreButton(null), the next call
     * turns it back into false.
     */
    public Boolean getNeedToDisplayMoreButton() {
        if (needToDisplayMoreButton == null) {
            needToDisplayMoreButton = false;
        }
        return needToDisplayMoreButton;
    }

    /**
     * Same pattern. A fresh object returns false; after setAlreadyCheckEllipsed(true) it returns
     * true; after setAlreadyCheckEllipsed(null) it returns false again and stores that.
     */
    public Boolean getAlreadyCheckEllipsed() {
        if (alreadyCheckEllipsed == null) {
            alreadyCheckEllipsed = false;
        }
        return alreadyCheckEllipsed;
    }

    public String getDiffusionDate() {
        return diffusionDate;
    }

    public String getDiffusionImage() {
        return diffusionImage;
    }

    public String getDiffusionSousTitre() {
        return diffusionSousTitre;
    }

    public String getDiffusionSurTitre() {
        return diffusionSurTitre;
    }

    public String getDiffusionTitre() {
        return diffusionTitre;
    }

    /**
     * Unlike the three display flags, this has no default and returns null when unset.
     */
    public Boolean getDirect() {
        return direct;
    }

    public String getDuree() {
        return duree;
    }

    public String getEmissionAnneeRealisation() {
        return emissionAnneeRealisation;
    }

    public String getEmissionFormatGenre() {
        return emissionFormatGenre;
    }

    /**
     * Kept as a string, so no numeric check or parsing happens.
     */
    public String getEmissionNbr() {
        return emissionNbr;
    }

    public String getEmissionNumero() {
        return emissionNumero;
    }

    public String getEmissionSousTitreOriginal() {
        return emissionSousTitreOriginal;
    }

    public String getEmissionTexte() {
        return emissionTexte;
    }

    public String getEmissionTitreOriginal() {
        return emissionTitreOriginal;
    }

    public int getNbLines() {
        return nbLines;
    }

    public Boolean getPremiereDiffusion() {
        return premiereDiffusion;
    }

    public Boolean getRediffusion() {
        return rediffusion;
    }

    public Boolean getSousTitrage() {
        return sousTitrage;
    }

    /**
     * Accepts null, which the getter turns back into false on its next call.
     */
    public void setAlreadyCheckEllipsed(Boolean alreadyCheckEllipsed) {
        this.alreadyCheckEllipsed = alreadyCheckEllipsed;
    }

    public void setDiffusionDate(String diffusionDate) {
        this.diffusionDate = diffusionDate;
    }

    public void setDiffusionImage(String diffusionImage) {
        this.diffusionImage = diffusionImage;
    }

    public void setDiffusionSousTitre(String diffusionSousTitre) {
        this.diffusionSousTitre = diffusionSousTitre;
    }

    public void setDiffusionSurTitre(String diffusionSurTitre) {
        this.diffusionSurTitre = diffusionSurTitre;
    }

    public void setDiffusionTitre(String diffusionTitre) {
        this.diffusionTitre = diffusionTitre;
    }

    public void setDirect(Boolean direct) {
        this.direct = direct;
    }

    public void setDuree(String duree) {
        this.duree = duree;
    }

    public void setEmissionAnneeRealisation(String emissionAnneeRealisation) {
        this.emissionAnneeRealisation = emissionAnneeRealisation;
    }

    public void setEmissionFormatGenre(String emissionFormatGenre) {
        this.emissionFormatGenre = emissionFormatGenre;
    }

    public void setEmissionNbr(String emissionNbr) {
        this.emissionNbr = emissionNbr;
    }

    public void setEmissionNumero(String emissionNumero) {
        this.emissionNumero = emissionNumero;
    }

    public void setEmissionSousTitreOriginal(String emissionSousTitreOriginal) {
        this.emissionSousTitreOriginal = emissionSousTitreOriginal;
    }

    public void setEmissionTexte(String emissionTexte) {
        this.emissionTexte = emissionTexte;
    }

    public void setEmissionTitreOriginal(String emissionTitreOriginal) {
        this.emissionTitreOriginal = emissionTitreOriginal;
    }

    public void setHasButtonMore(Boolean hasButtonMore) {
        this.hasButtonMore = hasButtonMore;
    }

    public void setNbLines(int nbLines) {
        this.nbLines = nbLines;
    }

    public void setNeedToDisplayMoreButton(Boolean needToDisplayMoreButton) {
        this.needToDisplayMoreButton = needToDisplayMoreButton;
    }

    public void setPremiereDiffusion(Boolean premiereDiffusion) {
        this.premiereDiffusion = premiereDiffusion;
    }

    public void setRediffusion(Boolean rediffusion) {
        this.rediffusion = rediffusion;
    }

    public void setSousTitrage(Boolean sousTitrage) {
        this.sousTitrage = sousTitrage;
    }
}
