/**
 * Runs SmsSender.runSend with the owner and id on its own thread.
 */
class WorkerThread extends Thread {
  
  private int id;
  final SmsSender owner;

  public WorkerThread(SmsSender owner, int id) {
    this.owner = owner;
    this.id = id;
  }

  public void run() {
    SmsSender.runSend(owner, id);
  }
}
