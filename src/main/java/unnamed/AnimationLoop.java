/*
 * Runs an automatic scroll of the image in a ComicCanvas, one tick at a time, on whatever thread
 * calls run. Each tick waits for getTickInterval, blocks while a skip is requested, renders,
 * serves any pause, then moves drawX or drawY by one step for the current getLayoutMode, clamping
 * at the image edges. Modes 1-4 scroll one axis and pause after each view-sized stretch. Modes
 * 5-12 follow a three-phase route, 13-20 scroll one axis then the other, and 21-24 move both axes
 * together. A pause is asked for by setting view.waitingForNext and is served on the next tick by
 * waiting on the flip lock. When the route finishes, or an exception ends a tick, the loop sets
 * state 3, clears autoFlip and returns.
 */
package unnamed;

final class AnimationLoop implements Runnable {
    /**
     * Canvas that every tick reads and moves. Image and view sizes are read again on each use, so
     * a resize takes effect at once in modes 1-20. Modes 21-24 are the exception, since their
     * steps come from ranges taken before the loop.
     */
    private final ComicCanvas view;
    /**
     * Time stamped just before each render, so the interval counts from one render start to the
     * next. Time spent blocked on a lock after rendering counts toward that interval, so the tick
     * after a long pause starts at once.
     */
    private long lastTickMillis;
    /**
     * True while X still has distance to cover in a phase that moves both axes: phase 1 of modes
     * 5-12, and all of modes 21-24. It is cleared when X lands on its edge, or at once when the
     * image is not wider than the view. Only the constructor and the end of phase 0 in modes 5-12
     * set it back to true.
     */
    private boolean horizontalPending;
    /**
     * Vertical counterpart of horizontalPending, with the same rules. Phase 1 of modes 5-12 and
     * all of modes 21-24 end only once both flags are false, so an axis that lands first stops
     * while the other keeps moving.
     */
    private boolean verticalPending;
    /**
     * Per-tick step for the scaled axis in phase 1 of modes 5-12. It is computed when phase 0
     * reaches its edge, and is getTickStep when phase 0 has nothing to scroll.
     */
    private int scrollStep;
    /**
     * Position in the route. Phases 0, 1 and 2 are active stages, and 3 means done: the tick after
     * phase becomes 3 renders once more, then ends the run. Modes 1-4 and 21-24 go from 0 straight
     * to 3, modes 13-20 go 0, 1, 3, and modes 5-12 use all four. It is never reset inside run, so
     * running this instance again after it reached 3 ends on the first tick.
     */
    private int phase;

    AnimationLoop(ComicCanvas view) {
        this.view = view;
        // Backdating by one second makes the first tick skip the wait at line 56, so the first
        // frame draws at once unless getTickInterval exceeds 1000.
        this.lastTickMillis = System.currentTimeMillis() - 1000L;
        // Both axes start pending because modes 21-24 never set these flags themselves. They
        // depend on this true to move either axis at all.
        this.horizontalPending = true;
        this.verticalPending = true;
        this.scrollStep = 0;
        // Every mode starts in phase 0. Modes 1-4 and 21-24 never test the phase and only ever
        // change it to 3.
        this.phase = 0;
    }

    /**
     * Loops while autoFlip holds. Each pass waits out the interval, parks while a skip is
     * requested, draws the current offsets, serves a pending pause, then applies one step of the
     * current mode. The step is applied after the draw, so each move appears on screen one tick
     * after it is made.
     */
    @Override
    public final void run() {
        // Clears any earlier pause request, so the first tick draws and scrolls instead of
        // blocking on the flip lock.
        view.waitingForNext = false;
        // Distance moved since the last pause, used only by modes 1-4. Only the pause handler
        // resets it, so it keeps counting across ticks until it reaches one view height or width.
        int totalScrolled = 0;
        // Outside modes 21-24 these keep this value. Modes 1-20 read getTickStep directly and
        // never use them.
        int diagonalStepY = ComicCanvas.getTickStep(view);
        int diagonalStepX = ComicCanvas.getTickStep(view);

        // Modes 21-24 scroll both axes at once; scale the shorter axis so both finish together.
        if (ComicCanvas.getLayoutMode(view) >= 21 && ComicCanvas.getLayoutMode(view) <= 24) {
            // Ranges are taken once, before the loop, so a later change of image or view size does
            // not rescale the steps. For example, with image 1600x2400, view 800x1200 and
            // getTickStep 12: hRange is 800 and vRange is 1200, so diagonalStepY is 12 and diagonalStepX
            // is 12*800/1200 = 8. Both axes then take 100 ticks.
            int hRange = ComicCanvas.getImageWidth(view) > view.getWidth() ? ComicCanvas.getImageWidth(view) - view.getWidth() : 0;
            int vRange = ComicCanvas.getImageHeight(view) > view.getHeight() ? ComicCanvas.getImageHeight(view) - view.getHeight() : 0;

            // The longer range moves at the full getTickStep and the shorter one at a proportional
            // step, so both cover their range in about the same number of ticks. Each step has a
            // floor of 1.
            if (vRange > hRange) {
                diagonalStepY = ComicCanvas.getTickStep(view);
                diagonalStepX = 1;
                if (vRange > 0) {
                    // Integer division truncates. With step 12, hRange 50 and vRange 1200,
                    // 12*50/1200 is 0, so the guard below raises it to 1; X then lands after 50
                    // ticks while Y needs 100.
                    diagonalStepX = ComicCanvas.getTickStep(view) * hRange / vRange;
                    if (diagonalStepX <= 0) {
                        diagonalStepX = 1;
                    }
                }
            } else {
                // This branch also takes equal ranges: the step becomes getTickStep*v/h, which
                // equals getTickStep on both axes. If both ranges are 0, diagonalStepY stays 1, and
                // both flags clear on the first tick anyway.
                diagonalStepX = ComicCanvas.getTickStep(view);
                diagonalStepY = 1;
                if (hRange > 0) {
                    // For example, with image 2000x1300, view 800x1000 and step 12, hRange is 1200
                    // and vRange is 300, so diagonalStepY is 12*300/1200 = 3. Each axis then needs
                    // 100 ticks.
                    diagonalStepY = ComicCanvas.getTickStep(view) * vRange / hRange;
                    if (diagonalStepY <= 0) {
                        diagonalStepY = 1;
                    }
                }
            }
        }

        // Tested once per tick. Clearing autoFlip from another thread stops the loop after the
        // current tick without calling setState.
        while (view.autoFlip) {
            try {
                // getTickInterval serves as the minimum number of milliseconds between ticks. It is
                // polled at 1 ms granularity.
                while (System.currentTimeMillis() - this.lastTickMillis < ComicCanvas.getTickInterval(view)) {
                    Thread.sleep(1L);
                }

                // While a skip is requested, the thread parks on the key lock until another thread
                // notifies it. The synchronized block is needed because wait needs the lock's
                // monitor, and wait releases it while parked. This comes before rendering, so
                // nothing is drawn while parked, and an interrupt here lands in the catch and ends
                // the run.
                if (view.skipRequested) {
                    synchronized (ComicCanvas.getKeyLock()) {
                        ComicCanvas.getKeyLock().wait();
                    }
                }

                Long.toString(System.currentTimeMillis() - this.lastTickMillis);
                // Stamped before rendering and before any pause. After a long wait on a lock, the
                // next interval check passes at once.
                this.lastTickMillis = System.currentTimeMillis();
                // Draws the offsets left by the previous tick's step. The clamped edge position of
                // a finished stage is therefore on screen before the pause below blocks.
                ComicCanvas.renderCurrent(view);

                // Serves a pause that the previous tick's step asked for: the thread blocks until
                // the flip lock is notified, then clears the request. It also restarts the
                // distance count that modes 1-4 use to space their pauses.
                if (view.waitingForNext) {
                    synchronized (ComicCanvas.getFlipLock()) {
                        ComicCanvas.getFlipLock().wait();
                        view.waitingForNext = false;
                        totalScrolled = 0;
                    }
                }

                if (view.waitingForNext) {
                    view.waitingForNext = false;

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                }

                // Phase 3 means the route is finished, and the else branch ends the run. A mode
                // outside 1-24 matches no branch, moves nothing and never reaches phase 3. The
                // loop then keeps rendering until autoFlip is cleared elsewhere.
                if (this.phase != 3) {
                    if (ComicCanvas.getLayoutMode(view) == 1) {
                        // With an image shorter than the view there is nothing to scroll.
                        // Otherwise drawY falls by getTickStep until the bottom edges meet. The
                        // test at line 93 is strict, so an exact landing takes one more tick. With
                        // a range of 1200 and a step of 12, the edge is reached after 100 ticks,
                        // and tick 101 overshoots to 1212 and is clamped back. With a range of
                        // 1000, tick 84 overshoots to 1008 and is clamped.
                        if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                            this.phase = 3;
                        } else {
                            ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                            if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                this.phase = 3;
                            } else {
                                // Only ticks that stay inside the range count toward a pause. The
                                // tick that clamps at the edge goes to phase 3 instead, so the run
                                // ends without a final pause.
                                totalScrolled += ComicCanvas.getTickStep(view);
                                // With view height 1200 and step 12, the 100th counted tick
                                // reaches 1200 and asks for a pause. With a step of 7, which does
                                // not divide 1200, tick 172 reaches 1204, and the count restarts
                                // from 0 after the pause.
                                if (totalScrolled >= view.getHeight()) {
                                    view.waitingForNext = true;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 2) {
                        if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                            this.phase = 3;
                        } else {
                            // Moves first and tests after. An image exactly as tall as the view
                            // takes this branch, so with drawY at 0 the first step overshoots
                            // above 0 and is clamped back, ending the scroll after one tick.
                            ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                            if (ComicCanvas.getDrawY(view) > 0) {
                                ComicCanvas.setDrawY(view, 0);
                                this.phase = 3;
                            } else {
                                totalScrolled += ComicCanvas.getTickStep(view);
                                if (totalScrolled >= view.getHeight()) {
                                    view.waitingForNext = true;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 3) {
                        if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                            this.phase = 3;
                        } else {
                            ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                            if (ComicCanvas.getDrawX(view) >= 0) {
                                ComicCanvas.setDrawX(view, 0);
                                this.phase = 3;
                            } else {
                                totalScrolled += ComicCanvas.getTickStep(view);
                                if (totalScrolled >= view.getWidth()) {
                                    view.waitingForNext = true;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 4) {
                        if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                            this.phase = 3;
                        } else {
                            ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                            if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                this.phase = 3;
                            } else {
                                totalScrolled += ComicCanvas.getTickStep(view);
                                if (totalScrolled >= view.getWidth()) {
                                    view.waitingForNext = true;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 5) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                // Only X moves in phase 1, so it moves at getTickStep.
                                // Both pending flags still hold their initial true.
                                this.phase = 1;
                                view.waitingForNext = true;
                                this.scrollStep = ComicCanvas.getTickStep(view);
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    // scrollStep first holds the vertical range, used as the
                                    // divisor below. The steps of phase 1 are worked out here only
                                    // when phase 0 actually reached the edge.
                                    this.scrollStep = ComicCanvas.getImageHeight(view) - view.getHeight();
                                    // An image exactly as tall as the view gives a range of 0
                                    // here. Raising it to 1 keeps the division below from dividing
                                    // by zero.
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    // Scales the horizontal step so X covers its range in about as
                                    // many ticks as Y takes at getTickStep. The +1 keeps the
                                    // step positive and makes it larger than the exact ratio, so X
                                    // finishes no later than Y. For example, with image height
                                    // 2400, view height 1200, image width 1000, view width 800 and
                                    // a step of 12: 12*200/1200 + 1 = 3, so Y needs 100 ticks and
                                    // X needs 67.
                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageWidth(view) - view.getWidth()) / this.scrollStep + 1;
                                    // Both axes are rearmed here because phase 1 clears them one
                                    // at a time as each lands.
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            // Y goes back up at the full getTickStep. Its strict test means that
                            // an exact landing on 0 is clamped one tick later.
                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawY(view) > 0) {
                                        ComicCanvas.setDrawY(view, 0);
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            // X rises at the scaled scrollStep. The >= test ends an exact landing
                            // on 0 on that same tick.
                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawX(view, this.scrollStep);
                                    if (ComicCanvas.getDrawX(view) >= 0) {
                                        ComicCanvas.setDrawX(view, 0);
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            // Both axes have landed, so phase 2 begins and a pause is asked for.
                            // The pause is served on the next tick, after this position has been
                            // drawn.
                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            // Repeats the move of phase 0. Reaching the edge goes to phase 3
                            // without asking for a pause, so the next tick draws the end position
                            // and finishes.
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 6) {
                        // Mode 5 with the axes swapped. Phase 0 moves X toward 0. Phase 1 moves X
                        // to the right edge at getTickStep while Y rises toward the bottom edge
                        // at scrollStep. Phase 2 returns X to 0.
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                                this.scrollStep = ComicCanvas.getTickStep(view);
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    // Here scrollStep first holds the horizontal range, which
                                    // becomes the divisor below. An image exactly as wide as the
                                    // view gives 0, which is raised to 1.
                                    this.scrollStep = ComicCanvas.getImageWidth(view) - view.getWidth();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    // The same scaling with the axes swapped: the vertical step is
                                    // getTickStep times the vertical range over the horizontal
                                    // range, plus 1.
                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageHeight(view) - view.getHeight()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            // X moves at the full getTickStep and stops at the right edge under a
                            // <= test. Y falls at scrollStep under a strict test, so an exact
                            // landing of Y costs one extra tick.
                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                        ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    // With image 2000x1500, view 800x1200 and step 12, the ranges
                                    // are 1200 and 300, so scrollStep is 12*300/1200 + 1 = 4. If Y
                                    // starts at 0, it reaches -300 after 75 ticks, but the strict
                                    // test keeps it pending until tick 76 overshoots to -304 and
                                    // is clamped. X lands on tick 100.
                                    ComicCanvas.decreaseDrawY(view, this.scrollStep);
                                    if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                        ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            // Phase 1 ends only when both flags are clear. The slower axis alone
                            // sets how many ticks it takes.
                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            // Phase 2 brings X back to the left edge, drawX 0, at getTickStep, and
                            // then ends the route with no pause.
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 7) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                                this.scrollStep = ComicCanvas.getTickStep(view);
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    this.scrollStep = ComicCanvas.getImageHeight(view) - view.getHeight();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    // With image 1200x3000, view 800x1200 and step 10, the
                                    // horizontal range is 400 and the vertical one is 1800. That
                                    // gives 10*400/1800 + 1 = 3, so X lands on tick 134 under its
                                    // <= test, while Y needs 181 ticks because of its strict test.
                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageWidth(view) - view.getWidth()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawY(view) > 0) {
                                        ComicCanvas.setDrawY(view, 0);
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    // X falls at scrollStep. The <= test ends an exact landing on
                                    // the right edge on that same tick.
                                    ComicCanvas.decreaseDrawX(view, this.scrollStep);
                                    if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                        ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 8) {
                        // Phase 0 moves X to the right edge. Phase 1 returns X to 0 and scrolls Y
                        // up to the bottom edge, both at getTickStep. Phase 2 moves X to the
                        // right edge again.
                        if (this.phase == 0) {
                            // An image narrower than the view skips straight to phase 1 with a
                            // pause. scrollStep is not set on this path, and phase 1 of this mode
                            // moves both axes at getTickStep anyway.
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    this.scrollStep = ComicCanvas.getImageWidth(view) - view.getWidth();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageHeight(view) - view.getHeight()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            // X returns to drawX 0 and Y falls to the bottom, each on its own
                            // flag. Whichever axis has the shorter range stops first.
                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawX(view) >= 0) {
                                        ComicCanvas.setDrawX(view, 0);
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                        ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            // Phase 2 repeats the move of phase 0, then ends the route without
                            // asking for a pause.
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 9) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                                this.scrollStep = ComicCanvas.getTickStep(view);
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    this.scrollStep = ComicCanvas.getImageHeight(view) - view.getHeight();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    // The scaled horizontal step is built from the same ranges as
                                    // in mode 7. With a vertical range of 1800, a horizontal range
                                    // of 400 and step 10, it comes to 10*400/1800 + 1 = 3.
                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageWidth(view) - view.getWidth()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            // Y falls at getTickStep under a strict test. An image shorter than
                            // the view clears Y at once, leaving X to finish alone.
                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                        ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.decreaseDrawX(view, this.scrollStep);
                                    if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                        ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            // Phase 2 raises Y back to the top. The strict > test clamps an exact
                            // landing one tick later, and the route then ends without a pause.
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 10) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                                this.scrollStep = ComicCanvas.getTickStep(view);
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    this.scrollStep = ComicCanvas.getImageWidth(view) - view.getWidth();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    // The vertical step uses the axes swapped relative to mode 9:
                                    // getTickStep times the vertical range over the horizontal
                                    // range, plus 1. With a horizontal range of 1200, a vertical
                                    // range of 300 and step 12, it is 4.
                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageHeight(view) - view.getHeight()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                        ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    // Y rises at scrollStep. The strict > test means an exact
                                    // landing on 0 is only clamped and finished on the following
                                    // tick.
                                    ComicCanvas.increaseDrawY(view, this.scrollStep);
                                    if (ComicCanvas.getDrawY(view) > 0) {
                                        ComicCanvas.setDrawY(view, 0);
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 11) {
                        // Phase 0 moves X to the right edge. Phase 1 returns X to 0 and Y to the
                        // top, both at getTickStep. Phase 2 moves X to the right edge again.
                        if (this.phase == 0) {
                            // As in mode 8, the narrow-image path leaves scrollStep as it was.
                            // Phase 1 here moves both axes at getTickStep.
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    this.scrollStep = ComicCanvas.getImageWidth(view) - view.getWidth();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageHeight(view) - view.getHeight()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            // X returns to drawX 0 and Y rises to 0, each tracked by its own flag.
                            // Phase 2 starts only after both have landed.
                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawX(view) >= 0) {
                                        ComicCanvas.setDrawX(view, 0);
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                    if (ComicCanvas.getDrawY(view) > 0) {
                                        ComicCanvas.setDrawY(view, 0);
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            // Phase 2 sends X back to the right edge, then ends the route without
                            // a pause.
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 12) {
                        if (this.phase == 0) {
                            // An image exactly as tall as the view takes this branch, so
                            // scrollStep is getTickStep rather than the scaled ratio, and X then
                            // moves at the full step.
                            if (ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                                this.scrollStep = ComicCanvas.getTickStep(view);
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) >= 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                    this.scrollStep = ComicCanvas.getImageHeight(view) - view.getHeight();
                                    if (this.scrollStep <= 0) {
                                        this.scrollStep = 1;
                                    }

                                    this.scrollStep = ComicCanvas.getTickStep(view) * (ComicCanvas.getImageWidth(view) - view.getWidth()) / this.scrollStep + 1;
                                    this.verticalPending = true;
                                    this.horizontalPending = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (this.verticalPending) {
                                if (ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                    this.verticalPending = false;
                                } else {
                                    ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                    // The <= test ends an exact landing on the bottom edge on that
                                    // tick. With a range of 1200 and step 12, Y lands on tick 100.
                                    if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                        ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                        this.verticalPending = false;
                                    }
                                }
                            }

                            if (this.horizontalPending) {
                                if (ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                    this.horizontalPending = false;
                                } else {
                                    ComicCanvas.increaseDrawX(view, this.scrollStep);
                                    if (ComicCanvas.getDrawX(view) >= 0) {
                                        ComicCanvas.setDrawX(view, 0);
                                        this.horizontalPending = false;
                                    }
                                }
                            }

                            if (!this.horizontalPending && !this.verticalPending) {
                                this.phase = 2;
                                view.waitingForNext = true;
                            }
                        } else if (this.phase == 2) {
                            // Unlike phases 0 and 1, this test is strict. An image exactly as tall
                            // as the view still takes one step and is clamped back to 0.
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 13) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            // An image shorter than the view ends the route here without moving Y.
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 14) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 15) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 16) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) > 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 17) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 18) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 19) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.increaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) > 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 20) {
                        if (this.phase == 0) {
                            if (ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                this.phase = 1;
                                view.waitingForNext = true;
                            } else {
                                ComicCanvas.decreaseDrawX(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.phase = 1;
                                    view.waitingForNext = true;
                                }
                            }
                        } else if (this.phase == 1) {
                            if (ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                this.phase = 3;
                            } else {
                                ComicCanvas.decreaseDrawY(view, ComicCanvas.getTickStep(view));
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) < view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.phase = 3;
                                }
                            }
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 21) {
                        if (this.verticalPending) {
                            // An image no taller than the view clears Y at once. X then moves
                            // alone at its possibly reduced diagonal step.
                            if (ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                this.verticalPending = false;
                            } else {
                                ComicCanvas.decreaseDrawY(view, diagonalStepY);
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.verticalPending = false;
                                }
                            }
                        }

                        if (this.horizontalPending) {
                            if (ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                this.horizontalPending = false;
                            } else {
                                ComicCanvas.increaseDrawX(view, diagonalStepX);
                                if (ComicCanvas.getDrawX(view) >= 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.horizontalPending = false;
                                }
                            }
                        }

                        // phase 3 is set without asking for a pause, so the next tick draws this
                        // position and ends the run.
                        if (!this.horizontalPending && !this.verticalPending) {
                            this.phase = 3;
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 22) {
                        if (this.verticalPending) {
                            if (ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                this.verticalPending = false;
                            } else {
                                ComicCanvas.decreaseDrawY(view, diagonalStepY);
                                if (ComicCanvas.getDrawY(view) + ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                    ComicCanvas.setDrawY(view, view.getHeight() - ComicCanvas.getImageHeight(view));
                                    this.verticalPending = false;
                                }
                            }
                        }

                        if (this.horizontalPending) {
                            if (ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                this.horizontalPending = false;
                            } else {
                                ComicCanvas.decreaseDrawX(view, diagonalStepX);
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.horizontalPending = false;
                                }
                            }
                        }

                        if (!this.horizontalPending && !this.verticalPending) {
                            this.phase = 3;
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 23) {
                        if (this.verticalPending) {
                            if (ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                this.verticalPending = false;
                            } else {
                                ComicCanvas.increaseDrawY(view, diagonalStepY);
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.verticalPending = false;
                                }
                            }
                        }

                        if (this.horizontalPending) {
                            if (ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                this.horizontalPending = false;
                            } else {
                                ComicCanvas.decreaseDrawX(view, diagonalStepX);
                                if (ComicCanvas.getDrawX(view) + ComicCanvas.getImageWidth(view) < view.getWidth()) {
                                    ComicCanvas.setDrawX(view, view.getWidth() - ComicCanvas.getImageWidth(view));
                                    this.horizontalPending = false;
                                }
                            }
                        }

                        if (!this.horizontalPending && !this.verticalPending) {
                            this.phase = 3;
                        }
                    } else if (ComicCanvas.getLayoutMode(view) == 24) {
                        if (this.verticalPending) {
                            if (ComicCanvas.getImageHeight(view) <= view.getHeight()) {
                                this.verticalPending = false;
                            } else {
                                ComicCanvas.increaseDrawY(view, diagonalStepY);
                                if (ComicCanvas.getDrawY(view) > 0) {
                                    ComicCanvas.setDrawY(view, 0);
                                    this.verticalPending = false;
                                }
                            }
                        }

                        if (this.horizontalPending) {
                            if (ComicCanvas.getImageWidth(view) <= view.getWidth()) {
                                this.horizontalPending = false;
                            } else {
                                ComicCanvas.increaseDrawX(view, diagonalStepX);
                                if (ComicCanvas.getDrawX(view) > 0) {
                                    ComicCanvas.setDrawX(view, 0);
                                    this.horizontalPending = false;
                                }
                            }
                        }

                        if (!this.horizontalPending && !this.verticalPending) {
                            this.phase = 3;
                        }
                    }
                } else {
                    // Finishing path: the state becomes 3 and autoFlip is cleared before one last
                    // render, so that render already sees the finished state. The return leaves
                    // the loop at once.
                    ComicCanvas.setState(view, 3);
                    view.autoFlip = false;
                    ComicCanvas.renderCurrent(view);
                    return;
                }
            } catch (Exception e) {
                // Any exception in a tick ends the run the same way but without the last render.
                // That includes an interrupt while sleeping or while waiting on a lock.
                ComicCanvas.setState(view, 3);
                view.autoFlip = false;
                return;
            }
        }

    }
}
