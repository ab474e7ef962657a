/*
 * A BaseTask whose activation starts loading on the HttpLoader it was created with.
 */
package unnamed;

public final class ActionTask extends BaseTask {

    private HttpLoader owner;

    public ActionTask(HttpLoader screenContext, String label){
        super(label);
        this.owner = screenContext;
    }

    protected final void onActivate(){
        this.owner.startLoading();
    }

}
