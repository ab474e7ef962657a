package unnamed;

public final class ActionTask extends BaseTask {

    private ScreenContext owner;

    public ActionTask(ScreenContext screenContext, String taskTitle){
        super(taskTitle);
        this.owner = screenContext;
    }

    /**
     * Activating the task starts loading on the owner screen.
     */
    protected final void onActivate(){
        this.owner.startLoading();
    }

}
