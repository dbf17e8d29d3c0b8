/*
 * Groups the broadcasts of one grid: a date string and its list of DiffusionTv items. The fields
 * are package-private, so code in the same package can also reach them directly.
 */
package be.syderel.notele.models.program_tv;

import java.util.ArrayList;

public class ProgramTv {

    String grilleDate;
    ArrayList<DiffusionTv> diffusionsTv;

    public ArrayList<DiffusionTv> getDiffusionsTv() {
        return diffusionsTv;
    }

    public String getGrilleDate() {
        return grilleDate;
    }

    public void setDiffusionsTv(ArrayList<DiffusionTv> diffusionsTv) {
        this.diffusionsTv = diffusionsTv;
    }

    public void setGrilleDate(String grilleDate) {
        this.grilleDate = grilleDate;
    }
}
