/*
 * Robolectric tests of the INTERNO seller's client area, on a menu that
 * ServidorCentral.menuInterno has already connected to the ERP, with collaborator "5" or "0". Each
 * test follows the Clientes tile into ClientesInterno and builds each picker from its recorded
 * intent. After a pick, the screen is paused and resumed, and the test waits for the chosen
 * record's fields. Names, cities and amounts come from the ERP data ServidorCentral loads, and
 * every check that follows a load waits through espera.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno;

import static com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.MainActivity;
import com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno.SelecaoCLIENTE_Interno;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;
import com.mobile.psi.psipedidos3.selecao.SelecaoCLIENTEv2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The INTERNO client area: client picked from the ERP, its data, its orders and its due titles. */
@RunWith(RobolectricTestRunner.class)
public class ClientesInternoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the view is absent, so espera conditions can poll before a page is
     * attached without throwing.
     */
    private static String texto(android.app.Activity tela, int id) {
        TextView campo = tela.findViewById(id);
        return campo == null ? null : campo.getText().toString();
    }

    @Test
    public void clienteEscolhidoMostraDadosPedidosETitulos() throws Exception {
        MainActivity menu = ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        menu.findViewById(R.id.mainActivity_Clientes).performClick();
        Intent abre = shadowOf(menu).getNextStartedActivity();
        assertEquals(ClientesInterno.class.getName(), abre.getComponent().getClassName());
        ActivityController<ClientesInterno> controle = Robolectric.buildActivity(ClientesInterno.class, abre).setup();
        ClientesInterno clientes = controle.get();
        // Waits until the collaborator's name arrives, showing the screen's data load ended.
        espera(() -> "Vendedor Interno".equals(texto(clientes, R.id.int_cliDados_Colaborador)));
        // The ERP has a "Cliente Novo (Android)" record, so a new client can be taken.
        assertEquals(View.VISIBLE, clientes.findViewById(R.id.int_cliDados_ClienteNovo).getVisibility());

        // The picker lists the clients of the seller and of the collaborators working with him.
        clientes.findViewById(R.id.int_cliDados_Cadastro).performClick();
        Intent escolhe = shadowOf(clientes).getNextStartedActivity();
        assertEquals(SelecaoCLIENTEv2.class.getName(), escolhe.getComponent().getClassName());
        SelecaoCLIENTEv2 selecao = Robolectric.buildActivity(SelecaoCLIENTEv2.class, escolhe).setup().get();
        ((EditText) selecao.findViewById(R.id.selecaoClie_pesquisa)).setText("mercado");
        RecyclerView lista = selecao.findViewById(R.id.selecaoClie_recyclerviewClientes);
        espera(() -> DadosProdutos.linha(lista, R.id.itemClientesCodigo, "100") != null);
        assertEquals(1, lista.getAdapter().getItemCount());
        // Overdue titles: the choice asks first, showing the amount.
        DadosProdutos.linha(lista, R.id.itemClientesCodigo, "100").findViewById(R.id.itemClientesCardView).performClick();
        espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertDeve_Valor) != null);
        Dialog devedor = ShadowDialog.getLatestDialog();
        // The overdue amount shown is the same 50,00 the titles tab shows as late.
        assertEquals("50,00", ((TextView) devedor.findViewById(R.id.alertDeve_Valor)).getText().toString());
        devedor.findViewById(R.id.alertDeve_Continuar).performClick();
        espera(selecao::isFinishing);

        // Pausing and resuming makes the screen show the client chosen in the picker.
        controle.pause().resume();
        espera(() -> "Mercado Bom Preço Ltda".equals(texto(clientes, R.id.int_cliDados_Nome)));
        espera(() -> "VAREJO".equals(texto(clientes, R.id.int_cliDados_Atividade)) && "Campinas".equals(texto(clientes, R.id.int_cliDados_Cidade)));

        ViewPager2 abas = clientes.findViewById(R.id.viewpagerClientes);
        // No smooth scroll, but the page's views may attach later, so the test waits for the list
        // to appear.
        abas.setCurrentItem(1, false);
        espera(() -> clientes.findViewById(R.id.int_clienteHistorico_recyclerview) != null);
        RecyclerView pedidos = clientes.findViewById(R.id.int_clienteHistorico_recyclerview);
        // Order 903 of the same client belongs to another seller.
        espera(() -> pedidos.getAdapter().getItemCount() == 3);
        View aberto = DadosProdutos.linha(pedidos, R.id.listaPedidosInt_Codigo, "900");
        // Open order 900 totals 82,80.
        assertEquals("82,80", ((TextView) aberto.findViewById(R.id.listaPedidosInt_ValorTotal)).getText().toString());

        abas.setCurrentItem(2, false);
        // The titles tab shows 120,00 open, of which 50,00 is late.
        espera(() -> "120,00".equals(texto(clientes, R.id.clienteTitulosINT_TotalEmAberto)));
        assertEquals("50,00", texto(clientes, R.id.clienteTitulosINT_TotalEmAtraso));
    }

    /**
     * A device without a collaborator of its own must pick the seller (SelecaoCLIENTE_Interno, the
     * company's active collaborators) before a client; "Cliente novo" takes the ERP's new-client record.
     */
    @Test
    public void semColaboradorEscolheVendedorAntesDoCliente() throws Exception {
        // Collaborator "0" sets up a device without a collaborator of its own.
        MainActivity menu = ServidorCentral.menuInterno(app, "NNSNNNNN", "0");
        menu.findViewById(R.id.mainActivity_Clientes).performClick();
        ActivityController<ClientesInterno> controle = Robolectric.buildActivity(ClientesInterno.class, shadowOf(menu).getNextStartedActivity()).setup();
        ClientesInterno clientes = controle.get();
        // Clears earlier recorded starts, so the null check below only sees a start caused by this
        // click.
        shadowOf(app).clearNextStartedActivities();
        clientes.findViewById(R.id.int_cliDados_Cadastro).performClick();
        // No picker is started; a toast dialog explains that a collaborator must be chosen first.
        assertNull(shadowOf(clientes).getNextStartedActivity());
        assertEquals("Necessário selecionar um colaborador para ser possível selecionar um cliente !",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.builderToastTexto)).getText().toString());

        clientes.findViewById(R.id.int_cliDados_Colaborador).performClick();
        Intent abreVendedores = shadowOf(clientes).getNextStartedActivity();
        assertEquals(SelecaoCLIENTE_Interno.class.getName(), abreVendedores.getComponent().getClassName());
        SelecaoCLIENTE_Interno vendedores = Robolectric.buildActivity(SelecaoCLIENTE_Interno.class, abreVendedores).setup().get();
        ((EditText) vendedores.findViewById(R.id.selecaoClienteInterno_pesquisaa)).setText("vend");
        // The search runs on the button, listing collaborators matching "vend".
        vendedores.findViewById(R.id.selecaoCLientesInterno_botaoPesquisa).performClick();
        RecyclerView lista = vendedores.findViewById(R.id.selecaoClienteInterno_recyclerview);
        espera(() -> DadosProdutos.linha(lista, R.id.listaTipoPedido_Nome, "Vendedora Auxiliar") != null);
        DadosProdutos.linha(lista, R.id.listaTipoPedido_Nome, "Vendedora Auxiliar").findViewById(R.id.cardviewTipoPedido).performClick();
        // Choosing a collaborator closes the picker at once.
        assertTrue(vendedores.isFinishing());

        controle.pause().resume();
        espera(() -> "Vendedora Auxiliar".equals(texto(clientes, R.id.int_cliDados_Colaborador)));
        // The chosen collaborator's code, 6, is shown next to the name.
        assertEquals("6", texto(clientes, R.id.int_cliDados_Codigo_Colaborador));
        clientes.findViewById(R.id.int_cliDados_ClienteNovo).performClick();
        espera(() -> "Cliente Novo (Android)".equals(texto(clientes, R.id.int_cliDados_Nome)));
    }
}
