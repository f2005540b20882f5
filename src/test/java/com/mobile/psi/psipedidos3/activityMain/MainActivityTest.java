/*
 * Drives the main menu against the test MariaDB, which ServidorCentral reloads before each test.
 * It checks which tiles are locked or shown, depending on registration, the age of the last sync
 * and the seller type, and that each tile opens its screen. setUp routes every AsyncTask through a
 * counting executor, so esperaTarefas can wait until no task runs and the main looper is idle.
 * abreMenu, toca and aberta build on that wait to start the menu, tap a tile and follow the intent
 * it fires.
 */
package com.mobile.psi.psipedidos3.activityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.Exportacao;
import com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoV4;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloAmbienteVirtual.AmbienteVirtual;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentPagerAdapter.Clientes;
import com.mobile.psi.psipedidos3.moduloConsultas.Consultas;
import com.mobile.psi.psipedidos3.moduloOpcoes.Opcoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConsultas.ConsultasInterno;
import com.mobile.psi.psipedidos3.selecao.SelecaoPRODUTOv3;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These six tiles lock without a recent sync; Sincronização and Opções are left out because
     * they stay enabled.
     */
    private static final int[] BLOCOS = {R.id.mainActivity_Clientes, R.id.mainActivity_PedidosRealizados, R.id.mainActivity_Produtos,
            R.id.mainActivity_AmbienteVirtual, R.id.mainActivity_Exportacao, R.id.mainActivity_Visita};

    /**
     * A cached pool starts a new thread whenever none is free, so a task that waits on a task it
     * started does not stall the pool.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Counts tasks handed to the executor and not yet finished. It is raised before the task is
     * submitted, so a wait cannot see zero between submission and start.
     */
    private final AtomicInteger tarefas = new AtomicInteger();
    private Application app;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the singletons and sets the device id, then rebuilds the central and customer
        // databases, so each test starts unregistered and never synced.
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The app's tasks run here, so a test can wait until all of them (and their answers) are done.
        ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
            tarefas.incrementAndGet();
            executor.execute(() -> {
                try {
                    tarefa.run();
                } finally {
                    tarefas.decrementAndGet();
                }
            });
        });
    }

    /** The launcher's start, then the menu's checks against the central server. */
    private ActivityController<MainActivity> abreMenu() throws Exception {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        esperaTarefas();
        return menu;
    }

    private void esperaTarefas() throws InterruptedException {
        // Zero running tasks alone is not enough, because a finished task posts its answer to the
        // main looper; espera idles that looper between checks.
        ServidorCentral.espera(() -> tarefas.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The screen of the app that activity started last (the permission request has no component). */
    private static Intent aberta(Activity activity) {
        // Pops started intents in queue order and returns the first that has a component,
        // discarding the intents before it; this returns null once the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** Taps an unlocked tile and opens the screen it starts. */
    private Activity toca(MainActivity menu, int bloco) throws Exception {
        // Asserting first makes a locked tile fail here with a clear message rather than later as
        // a missing screen.
        assertTrue(menu.findViewById(bloco).isEnabled());
        menu.findViewById(bloco).performClick();
        Intent intent = aberta(menu);
        // Returns null when the tap starts no screen with a component, as for the Visita tile,
        // which shows a notice instead.
        return intent == null ? null : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static String aviso() {
        // Reads the text of the latest dialog's builderToastTexto view; this throws if no dialog
        // has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.builderToastTexto)).getText().toString();
    }

    @Test
    public void inicioSemSincronizacaoTrancaOsBlocosEAbreOLogin() throws Exception {
        MainActivity menu = abreMenu().get();

        for (int bloco : BLOCOS) {
            assertFalse(menu.findViewById(bloco).isEnabled());
        }
        assertTrue(menu.findViewById(R.id.mainActivity_Sincronizacao).isEnabled());
        assertTrue(menu.findViewById(R.id.mainActivity_Opcoes).isEnabled());
        assertEquals(View.GONE, menu.findViewById(R.id.mainActivity_Construcao).getVisibility());
        // With no sync recorded, the title carries no date.
        assertEquals("Gestor Vendas", menu.getSupportActionBar().getTitle().toString());
        // This device is not registered on the central server.
        assertEquals(Login.class.getName(), aberta(menu).getComponent().getClassName());

        // The version menu item opens a dialog with the notasAtualizacao text.
        shadowOf(menu).clickMenuItem(R.id.versaoAtualSistema);
        assertEquals(app.getString(R.string.notasAtualizacao),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.builderNotas_textoo)).getText().toString());
    }

    @Test
    public void depoisDaSincronizacaoCadaBlocoAbreSuaTela() throws Exception {
        ServidorCentral.cadastraAparelho(app);
        ActivityController<MainActivity> controle = abreMenu();
        MainActivity menu = controle.get();
        Activity sincronizacao = toca(menu, R.id.mainActivity_Sincronizacao);
        assertTrue(sincronizacao instanceof SincronizacaoV4);
        // The menu is paused and stopped while the sync screen covers it; the later restart and
        // resume lead to the dated title checked below.
        controle.pause().stop();
        sincronizacao.findViewById(R.id.botaoSincv5).performClick();
        esperaTarefas();
        assertEquals("Sincronização concluída.", aviso());
        sincronizacao.finish();
        controle.restart().start().resume();
        esperaTarefas();

        String data = bf.dataAtual();
        // dataAtual is read as year-month-day by the substrings, so 2030-01-15 must appear as
        // "Gestor Vendas 15-01-2030 " followed by more text.
        assertTrue(menu.getSupportActionBar().getTitle().toString().startsWith(
                "Gestor Vendas " + data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4) + " "));
        assertTrue(toca(menu, R.id.mainActivity_Clientes) instanceof Clientes);
        assertTrue(toca(menu, R.id.mainActivity_PedidosRealizados) instanceof Consultas);
        Activity catalogo = toca(menu, R.id.mainActivity_Produtos);
        assertTrue(catalogo instanceof SelecaoPRODUTOv3);
        // The catalogue must be started with the INICIAL value under the identificador extra.
        assertEquals(app.getString(R.string.pedidosProdutos_ident_INICIAL), catalogo.getIntent().getStringExtra(app.getString(R.string.pedidosProdutos_identificador)));
        assertTrue(toca(menu, R.id.mainActivity_AmbienteVirtual) instanceof AmbienteVirtual);
        assertTrue(toca(menu, R.id.mainActivity_Exportacao) instanceof Exportacao);
        assertTrue(toca(menu, R.id.mainActivity_Sincronizacao) instanceof SincronizacaoV4);
        assertTrue(toca(menu, R.id.mainActivity_Opcoes) instanceof Opcoes);
        // Visita starts no screen and leaves a "Visitas" notice instead.
        assertNull(toca(menu, R.id.mainActivity_Visita));
        assertEquals("Visitas", aviso());
    }

    /** A sync 6 days old leaves the tiles open with the Sincronização tile red, also in landscape; at 7 days they lock. */
    @Test
    public void seisDiasAvisaSeteDiasTranca() throws Exception {
        DbHelper mydb = DbHelper.getInstance(app);
        // Records the last sync six days ago at 08:30:00, one day short of the lock.
        mydb.sincronizacaoRegistro(LocalDate.now().minusDays(6).toString(), "08:30:00");
        ActivityController<MainActivity> controle = abreMenu();
        MainActivity menu = controle.get();
        int vermelho = app.getResources().getColor(R.color.vermelhoFundoCentral);

        for (int bloco : BLOCOS) {
            assertTrue(menu.findViewById(bloco).isEnabled());
        }
        assertEquals(vermelho, ((TextView) menu.findViewById(R.id.textoSincronizacao)).getCurrentTextColor());

        // Landscape uses its own Paisagem view ids, looked up here on the same menu reference
        // after the configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        controle.configurationChange();
        esperaTarefas();
        assertTrue(menu.findViewById(R.id.mainActivityPaisagem_Clientes).isEnabled());
        assertEquals(View.GONE, menu.findViewById(R.id.mainActivityPaisagem_Construcao).getVisibility());
        assertEquals(vermelho, ((TextView) menu.findViewById(R.id.textoPaisagemSincronizacao)).getCurrentTextColor());

        // Back to portrait before a fresh menu opens. At seven days every tile is locked, so six
        // days is the last open day.
        RuntimeEnvironment.setQualifiers("+port");
        mydb.sincronizacaoRegistro(LocalDate.now().minusDays(7).toString(), "08:30:00");
        menu = abreMenu().get();
        for (int bloco : BLOCOS) {
            assertFalse(menu.findViewById(bloco).isEnabled());
        }
    }

    /** INTERNO: once the ERP probe answers, the menu shows its own tiles; orders and catalogue open on the ERP. */
    @Test
    public void vendedorInternoAbreSuasTelasDepoisDoErp() throws Exception {
        // Builds an INTERNO seller with option flags NNSNNNNN and collaborator 5, then waits for
        // the ERP probe to unlock the tiles.
        MainActivity menu = ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        esperaTarefas();

        // For this seller the Clientes tile is relabelled Pedidos.
        assertEquals(app.getString(R.string.Pedidos), ((TextView) menu.findViewById(R.id.textoClientes)).getText().toString());
        for (int bloco : new int[]{R.id.mainActivity_Exportacao, R.id.mainActivity_Visita, R.id.mainActivity_Sincronizacao, R.id.mainActivity_AmbienteVirtual}) {
            assertEquals(View.GONE, menu.findViewById(bloco).getVisibility());
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainActivity_Construcao).getVisibility());
        assertTrue(toca(menu, R.id.mainActivity_PedidosRealizados) instanceof ConsultasInterno);
        // The catalogue opens once the ERP's promotions are read.
        menu.findViewById(R.id.mainActivity_Produtos).performClick();
        esperaTarefas();
        assertEquals(SelecaoPRODUTOv3.class.getName(), aberta(menu).getComponent().getClassName());
    }
}
