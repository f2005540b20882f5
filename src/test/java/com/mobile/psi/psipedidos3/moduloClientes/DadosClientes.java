package com.mobile.psi.psipedidos3.moduloClientes;

import android.app.Application;

import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas;

/**
 * The reports' data (DadosConsultas: seller 7, clients 100 "Mercado Central" and 101 "Padaria
 * Sol" in Curitiba (30), order 11 of client 100, order 12 of client 101, invoices 900 and 901 of
 * client 100) as the sync leaves it for an EXTERNO seller, with what the client screens read
 * besides: the unaccented names, a third client 102 "Mercado do Porto" in Porto Alegre (31), a
 * title of client 100 overdue since last month and one of client 101 due next month.
 */
public final class DadosClientes {

    public static final BancoDeFuncoes bf = new BancoDeFuncoes();
    public static final String HOJE = bf.dataAtual();

    private DadosClientes() {
    }

    public static DbHelper banco() throws Exception {
        Application app = DadosConsultas.reinicia();
        DbHelper mydb = DadosConsultas.banco(app);
        SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "EXTERNO");
        String[] campos = {"Cds_nome_sem_acento", "Cds_fantasia", "Cds_fantasia_sem_acento", "Cds_documento1", "Cds_fone1", "Cds_fone2", "Cds_endereco"};
        mydb.updatePSi("cadastro", campos, new String[]{"Mercado Central", "Central", "Central", "11.222.333/0001-81", "(41) 3333-0000", "", "Rua XV, 10"},
                new String[]{"Cds_controle=100"});
        mydb.updatePSi("cadastro", campos, new String[]{"Padaria Sol", "", "", "123.456.789-09", "", "", "Rua das Flores, 5"},
                new String[]{"Cds_controle=101"});
        mydb.insertPSi("cidade", new String[]{"Cid_controle", "Cid_nome", "Cid_nome_sem_acento", "Cid_cd_estado"}, new String[]{"31", "Porto Alegre", "Porto Alegre", "RS"});
        mydb.updatePSi("cidade", new String[]{"Cid_nome_sem_acento"}, new String[]{"Curitiba"}, new String[]{"Cid_controle=30"});
        mydb.insertPSi("cadastro", new String[]{"Cds_controle", "Cds_nome", "Cds_nome_sem_acento", "Cds_cd_cidade", "Cds_cd_colaborador", "Cds_documento1"},
                new String[]{"102", "Mercado do Porto", "Mercado do Porto", "31", "7", "44.555.666/0001-77"});
        titulo(mydb, "100", "900", bf.dataContaMes(HOJE, -1), "50");
        titulo(mydb, "101", "950", bf.dataContaMes(HOJE, 1), "30");
        return mydb;
    }

    private static void titulo(DbHelper mydb, String cliente, String controle, String vencimento, String saldo) {
        mydb.insertPSi("documentos_vencimento", new String[]{"dcv_cd_empresa", "dcv_controle", "dcv_cd_cadastro", "dcv_sequencia", "dcv_data_vencimento", "dcv_situacao", "dcv_saldo"},
                new String[]{"1", controle, cliente, "1", vencimento, "0", saldo});
    }
}
